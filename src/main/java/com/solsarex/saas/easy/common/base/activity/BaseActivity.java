package com.solsarex.saas.easy.common.base.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solsarex.saas.easy.R;

import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

/**
 * Base of every screen: an AppCompatActivity (so a LifecycleOwner for the event bus), which ties
 * Rx requests to its own life through {@link #bindUntilDestroy()} and shows its title
 * ({@code setTitle}) in the layout's {@code toolbar_title}.
 */
public class BaseActivity extends AppCompatActivity {

    /** Emits once, in onDestroy; a stream subscribed later ends at once. */
    private final BehaviorProcessor<Boolean> destroyed = BehaviorProcessor.create();

    /** This activity, for code that needs it as an Activity or Context (Kotlin: {@code activity}). */
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * A transformer that ends the stream when this activity is destroyed, so no result reaches
     * a screen that is gone.
     */
    public <T> FlowableTransformer<T, T> bindUntilDestroy() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    /** Also shows the title in the layout's {@code toolbar_title}, when the layout has one. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}

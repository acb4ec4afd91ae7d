package com.solsarex.saas.easy.common.base.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

/**
 * Base of the app's fragments: ties Rx requests to the fragment's life through
 * {@link #bindUntilDestroy()}.
 */
public class BaseFragment extends Fragment {

    /** Emits once, in onDestroy; a stream subscribed later ends at once. */
    private final BehaviorProcessor<Boolean> destroyed = BehaviorProcessor.create();

    /** A transformer that ends the stream when this fragment is destroyed. */
    public <T> FlowableTransformer<T, T> bindUntilDestroy() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    /** The fragment's view; throws when it has none (not created yet, or destroyed). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}

package com.solsarex.saas.easy.common.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.common.base.ProgressFrame;
import com.solsarex.saas.easy.common.mvp.IPageView;

/**
 * A screen whose content ({@link #onCreateContentResId()}) sits in a frame that can also show a
 * loading spinner or a message (empty / error; tapping the error retries). The base sets the
 * content, calls {@link #onInit}, then {@link #onLoad} on the first resume and again on every
 * resume while {@link #isOpenResumeLoad()} (default true).
 */
public abstract class ProgressActivity extends BaseActivity implements IPageView {

    private ProgressFrame frame;
    private boolean loaded;

    /** The layout of the screen's content. */
    public abstract int onCreateContentResId();

    /** Sets up the views, once, after the content is set. */
    public abstract void onInit(@Nullable Bundle savedInstanceState);

    /** Loads the screen's data. */
    public abstract void onLoad();

    /** Whether every resume (not only the first) loads again. */
    public boolean isOpenResumeLoad() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        ViewGroup content = findViewById(R.id.fl_progress_content);
        getLayoutInflater().inflate(onCreateContentResId(), content, true);
        frame = new ProgressFrame(getWindow().getDecorView(), this::onLoad);
        onInit(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaded || isOpenResumeLoad()) {
            loaded = true;
            onLoad();
        }
    }

    public void showLoading() {
        frame.showLoading();
    }

    public void showContent() {
        frame.showContent();
    }

    public void showEmpty() {
        frame.showEmpty();
    }

    public void showError(@Nullable String errMsg) {
        frame.showError(errMsg);
    }
}

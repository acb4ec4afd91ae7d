package com.solsarex.saas.easy.common.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.common.mvp.IPageView;

/**
 * A screen whose content ({@link #onCreateContentResId()}) sits in a frame that can also show a
 * loading spinner or a message (empty / error; tapping the error retries). The base sets the
 * content, calls {@link #onInit}, then {@link #onLoad} on the first resume and again on every
 * resume while {@link #isOpenResumeLoad()} (default true).
 */
public abstract class ProgressActivity extends BaseActivity implements IPageView {

    private View progressLoading;
    private TextView progressMessage;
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
        progressLoading = findViewById(R.id.pb_progress_loading);
        progressMessage = findViewById(R.id.tv_progress_message);
        progressMessage.setOnClickListener(v -> {
            showContent();
            onLoad();
        });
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

    /** Shows the spinner over the content. */
    public void showLoading() {
        progressMessage.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
    }

    /** Shows the content alone. */
    public void showContent() {
        progressLoading.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
    }

    /** Shows "暂无数据" over the content. */
    public void showEmpty() {
        showMessage("暂无数据");
    }

    /** Shows the error over the content; a tap loads again. */
    public void showError(@Nullable String errMsg) {
        showMessage((errMsg == null || errMsg.isEmpty() ? "加载失败" : errMsg) + "，点击重试");
    }

    private void showMessage(String message) {
        progressLoading.setVisibility(View.GONE);
        progressMessage.setText(message);
        progressMessage.setVisibility(View.VISIBLE);
    }
}

package com.solsarex.saas.easy.common.base;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solsarex.saas.easy.R;

/**
 * The frame of {@code activity_progress} around a page's content (ProgressActivity, ProgressFragment): a
 * loading spinner or a message (empty / error) over it; tapping the message shows the content and retries.
 */
public final class ProgressFrame {

    private final View progressLoading;
    private final TextView progressMessage;

    public ProgressFrame(View frame, Runnable retry) {
        progressLoading = frame.findViewById(R.id.pb_progress_loading);
        progressMessage = frame.findViewById(R.id.tv_progress_message);
        progressMessage.setOnClickListener(v -> {
            showContent();
            retry.run();
        });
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

package com.solsarex.saas.easy.common.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.common.base.ProgressFrame;
import com.solsarex.saas.easy.common.mvp.IPageView;

/**
 * A fragment whose content ({@link #onCreateContentResId()}) sits in a frame that can also show a
 * loading spinner or a message (empty / error; tapping the error retries). {@link #onInit} gets
 * the fragment's view; {@link #onLoad} runs on the first resume and again on every resume while
 * {@link #isOpenResumeLoad()} (default false). Until {@link #showContent()} the spinner shows,
 * unless {@link #isLoadComplete()} says the content is ready at once.
 */
public abstract class ProgressFragment extends BaseFragment implements IPageView {

    private ProgressFrame frame;
    private boolean loaded;

    public abstract int onCreateContentResId();

    public abstract void onInit(@Nullable View view, @Nullable Bundle savedInstanceState);

    public abstract void onLoad();

    public boolean isOpenResumeLoad() {
        return false;
    }

    /** Whether the content shows at once, without the spinner of the first load. */
    public boolean isLoadComplete() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_progress, container, false);
        inflater.inflate(onCreateContentResId(), (ViewGroup) view.findViewById(R.id.fl_progress_content), true);
        frame = new ProgressFrame(view, this::onLoad);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        if (!isLoadComplete()) showLoading();
        onInit(view, savedInstanceState);
    }

    @Override
    public void onResume() {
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

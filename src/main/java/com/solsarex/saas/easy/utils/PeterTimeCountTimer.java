/*
 * Turns CountDownTimer's overridden callbacks into two listener interfaces, so a screen can follow
 * a countdown without subclassing it.
 */
package com.solsarex.saas.easy.utils;

import android.os.CountDownTimer;

/**
 * A countdown that reports each tick (the time left, in ms) and its end to listeners.
 */
public class PeterTimeCountTimer extends CountDownTimer {

    public interface OnTimerProgressListener {
        void onTimerProgress(long millisUntilFinished);
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }

    private OnTimerProgressListener onTimerProgressListener;
    private OnTimerFinishListener onTimerFinishListener;

    /**
     * Both values are in ms, the total length and the spacing of ticks; counting begins only when
     * start() is called.
     */
    public PeterTimeCountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Only one listener of each kind is held, so a later call replaces the earlier one, and null
     * stops the reports.
     */
    public void setOnTimerProgressListener(OnTimerProgressListener listener) {
        this.onTimerProgressListener = listener;
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        this.onTimerFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onTimerProgressListener != null) onTimerProgressListener.onTimerProgress(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (onTimerFinishListener != null) onTimerFinishListener.onTimerFinish();
    }
}

// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Shows toasts from any thread (on the main thread). setGravity and setBgColor apply to the
 * toasts shown after them.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int gravity = -1, xOffset, yOffset;
    private static int bgColor = -1;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void setBgColor(int backgroundColor) {
        bgColor = backgroundColor;
    }

    /** The text; with args it is a format. */
    public static void showShort(String format, Object... args) {
        final String text = args == null || args.length == 0 ? format : String.format(format, args);
        show(null, text, Toast.LENGTH_SHORT);
    }

    /** The given layout as a long toast. */
    public static void showCustomLong(int layoutId) {
        View view = LayoutInflater.from(Utils.getApp()).inflate(layoutId, null);
        show(view, null, Toast.LENGTH_LONG);
    }

    private static void show(final View view, final CharSequence text, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (toast != null) toast.cancel();
                if (view != null) {
                    toast = new Toast(Utils.getApp());
                    toast.setView(view);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(Utils.getApp(), text, duration);
                }
                if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
                if (bgColor != -1 && toast.getView() != null) toast.getView().setBackgroundColor(bgColor);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}

package com.solsarex.saas.easy.utils;

/**
 * Drops repeated taps: a second tap on the same control within {@link #INTERVAL} ms is "fast".
 */
public class ClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    /** Whether this tap on control {@code id} follows the last tap on it too closely. */
    public static boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastClickId && now - lastClickTime < INTERVAL;
        lastClickId = id;
        lastClickTime = now;
        return fast;
    }
}

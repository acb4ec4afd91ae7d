// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

/** Logs its arguments under the tag of the calling class. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(tag(), text(contents));
    }

    public static void i(Object... contents) {
        Log.i(tag(), text(contents));
    }

    public static void e(Object... contents) {
        Log.e(tag(), text(contents));
    }

    private static String text(Object[] contents) {
        if (contents == null) return "null";
        return contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
    }

    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : "LogUtils";
        return name.substring(name.lastIndexOf('.') + 1);
    }
}

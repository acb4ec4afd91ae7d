// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** Screen sizes. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Height in pixels of the area the app can use (without system bars). */
    public static int getAppScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }
}

// Stand-in for the android-signature pad library (android.king.signature.util.StatusBarCompat): not served.
package android.king.signature.util;

import android.content.Context;

/** Status bar size. */
public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    /** The platform's status bar height in pixels (0 when it has none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

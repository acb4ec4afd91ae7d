// Stand-in for the custom keyboard helper library (com.chhd.customkeyboard.KeyboardUtils): not served.
package com.chhd.customkeyboard;

import android.content.Context;

/** Unit conversion for the keyboard views. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

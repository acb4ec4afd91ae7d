// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.util.Base64;

/** Base64 encoding. */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    /** Base64 text of the bytes, on one line ("" for none). */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) return "";
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}

// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time text conversion. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or -1 when it doesn't parse. */
    public static long string2Millis(String time) {
        if (time == null) return -1;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}

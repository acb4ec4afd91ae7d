package com.solsarex.saas.easy.utils

import android.os.Build
import java.text.Collator
import java.util.Locale

/**
 * Chinese characters to pinyin, for the A–Z index of customer and area lists: full pinyin where
 * the system has ICU's Han-Latin transliterator (Android 10+), else each character's pinyin
 * initial (found by Chinese collation order). Other characters are kept as they are.
 */
object HanziToPinyin {

    /** The first character of each initial's range in pinyin collation order. */
    private const val BOUNDARIES = "阿八嚓哒妸发旮哈讥咔垃痳拏噢妑七呥扨它穵夕丫帀"
    private const val INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ"

    fun getPinYin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text).replace(" ", "")
        }
        val collator = Collator.getInstance(Locale.CHINA)
        val builder = StringBuilder()
        for (c in text) {
            if (c in '\u4e00'..'\u9fa5') {
                var index = BOUNDARIES.length - 1
                while (index > 0 && collator.compare(c.toString(), BOUNDARIES[index].toString()) < 0) index--
                builder.append(INITIALS[index])
            } else {
                builder.append(c)
            }
        }
        return builder.toString()
    }
}

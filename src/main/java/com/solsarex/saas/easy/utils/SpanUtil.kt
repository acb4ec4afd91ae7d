package com.solsarex.saas.easy.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView

/**
 * Styles part of a TextView's text: the first occurrence of a target string.
 */
object SpanUtil {

    /** Shows [text] in [textView] with the first [target] in it at [size] sp. */
    fun setTextSizeSpan(context: Context, textView: TextView, text: String, target: String, size: Float) {
        val span = SpannableString(text)
        val start = text.indexOf(target)
        if (start >= 0) {
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.resources.displayMetrics).toInt()
            span.setSpan(AbsoluteSizeSpan(px), start, start + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = span
    }

    /** Colours the first [target] in [textView]'s current text with [color]. */
    fun setTextColorSpan(textView: TextView, color: Int, target: String) {
        val text = textView.text.toString()
        val span = SpannableString(textView.text)
        val start = text.indexOf(target)
        if (start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = span
    }
}

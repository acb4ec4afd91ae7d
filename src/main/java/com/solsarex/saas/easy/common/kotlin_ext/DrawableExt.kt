/*
 * Tints a non-null drawable by wrapping it with DrawableCompat and setting a single-color tint
 * list; a null drawable gives null.
 */
package com.solsarex.saas.easy.common.kotlin_ext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat

/**
 * Change Drawable color
 */
fun Drawable?.changeIconColor(context: Context, color: Int): Drawable? {
    return this?.let {
        val drawable = DrawableCompat.wrap(it)
        // The color argument is a color resource id, resolved through the context, not an ARGB
        // value.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
        drawable ?: it
    }
}

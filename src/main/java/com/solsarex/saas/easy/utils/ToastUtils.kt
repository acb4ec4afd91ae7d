/*
 * Builds a new short toast on UiUtils' application context for each call; showShort only forwards
 * to show.
 */
package com.solsarex.saas.easy.utils

import android.widget.Toast

/**
 * Short toasts on the application context.
 */
object ToastUtils {

    @JvmStatic
    fun show(text: CharSequence?) {
        Toast.makeText(UiUtils.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text)
}

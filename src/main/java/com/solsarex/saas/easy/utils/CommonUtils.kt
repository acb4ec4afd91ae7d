package com.solsarex.saas.easy.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Small helpers shared by screens.
 */
object CommonUtils {

    /** Puts [text] on the clipboard. */
    fun copyToBoard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}

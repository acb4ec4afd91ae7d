package com.solsarex.saas.easy.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the system soft keyboard for an input field.
 */
object SoftKeyboardUtils {

    fun hideSoftInput(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /** Focuses [editText] and opens the keyboard for it. */
    fun showSystemKeyBoard(context: Context?, editText: EditText) {
        editText.requestFocus()
        val imm = (context ?: editText.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

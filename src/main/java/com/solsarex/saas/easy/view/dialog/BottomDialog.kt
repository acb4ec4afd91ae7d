/*
 * Cancel behaviour is fixed once at construction from the two flags. Bottom gravity and the
 * full-width, content-high layout are applied in onStart after super.onStart, each time the dialog
 * starts.
 */
package com.solsarex.saas.easy.view.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import com.solsarex.saas.easy.R

/**
 * A full-width dialog at the bottom of the screen; its content comes from [setView].
 */
class BottomDialog(context: Context, cancelable: Boolean, canceledOnTouchOutside: Boolean) :
        AlertDialog(context, R.style.BottomDialog) {

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onStart() {
        super.onStart()
        // The window may be null, and placement is then skipped.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

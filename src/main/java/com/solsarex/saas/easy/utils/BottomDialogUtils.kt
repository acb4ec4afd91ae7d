package com.solsarex.saas.easy.utils

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import com.solsarex.saas.easy.R

/**
 * Opens a bottom sheet dialog holding a layout; callers find its views under
 * `android.R.id.content`.
 */
object BottomDialogUtils {

    /** Shows [layoutRes] in a full-width dialog at the bottom of the screen and returns it. */
    fun showDialog(activity: Activity, layoutRes: Int): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.BottomDialog).create()
        // AlertDialog installs its own layout on first show, so the content is set afterwards.
        dialog.show()
        dialog.setContentView(layoutRes)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }
}

package com.solsarex.saas.easy.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R

/**
 * Small modal "loading" dialog: a spinner with an optional line of text. [initDialog] builds it
 * (not yet shown); [show] and [close] show and hide it.
 */
class LoadingDialog {

    var dialog: Dialog? = null
        private set

    private var tvTitle: TextView? = null

    fun initDialog(activity: Activity): LoadingDialog {
        val view = View.inflate(activity, R.layout.dialog_loading, null)
        tvTitle = view.findViewById(R.id.tv_loading_title)
        dialog = Dialog(activity).apply {
            setContentView(view)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return this
    }

    fun setTitle(title: String?) {
        tvTitle?.text = title
        tvTitle?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun show() {
        if (dialog?.isShowing == false) dialog?.show()
    }

    fun close() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}

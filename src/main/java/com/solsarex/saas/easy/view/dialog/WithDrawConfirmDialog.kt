/*
 * Shows a full-screen confirmation for a withdrawal amount and hands the displayed amount to
 * onClickWithDraw when the user confirms. Callers set amount and onClickWithDraw before the view
 * is created, and initView copies amount into tv_amount once. Cancel and the close icon dismiss
 * the dialog, while confirm only invokes the callback.
 */
package com.solsarex.saas.easy.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class WithDrawConfirmDialog : DialogFragment() {
    private var tv_cancel: RoundTextView?=null
    private var iv_close: ImageView?=null
    private var tv_amount: TextView?=null
    private var tv_confirm: RoundTextView?=null
    /**
     * Read only during initView, so setting it after the view exists does not change the shown
     * text.
     */
    var amount:String?=null
    var onClickWithDraw: ((amount:String)->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Setting both dimensions to MATCH_PARENT with a transparent background lets the
            // layout cover the whole screen.
            var lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.dialog_confirm_with_draw, container)
        initView(view)
        return view
    }

    private fun initView(returnView: View) {
        tv_cancel = returnView?.findViewById(R.id.tv_cancel)
        iv_close = returnView?.findViewById(R.id.iv_close)
        tv_amount = returnView?.findViewById(R.id.tv_amount)
        tv_confirm = returnView?.findViewById(R.id.tv_confirm)
        tv_cancel?.setOnClickListener {
            dismiss()
        }
        iv_close?.setOnClickListener {
            dismiss()
        }
        tv_confirm?.setOnClickListener {
            // Passes the text currently displayed rather than the amount field, so a null amount
            // arrives as an empty string.
            onClickWithDraw?.invoke(tv_amount?.text.toString())
        }
        tv_amount?.setText(amount)
    }
}

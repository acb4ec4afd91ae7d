/*
 * Shows a completed sale's flow number, category count and total price, with buttons that each run
 * one caller-supplied action and then close. newInstance copies the three display strings and five
 * optional callbacks into public fields. onCreateView makes the window full-size with 20dp side
 * padding, and initView formats the labels and wires the buttons. A button whose callback is null
 * only dismisses, and the close icon never runs a callback.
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
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class SalesSuccessDialog : DialogFragment() {

    var backHome: (()->Unit)? = null
    var order: (()->Unit)? = null
    var print: (()->Unit)? = null
    var shareOrder: (()->Unit)? = null
    var signature: (()->Unit)? = null
    var flowNumber: String? = null
    var cat: String? = null
    var amount: String? = null

    companion object {
        /**
         * Everything is stored on fields rather than in the arguments Bundle, so these values are
         * what initView reads.
         */
        fun newInstance(flowNumber: String?, cat: String?, amount: String?,  backHome: (()->Unit)?, order: (()->Unit)?,
                        print: (()->Unit)?, shareOrder: (()->Unit)?, signature: (()->Unit)?): SalesSuccessDialog {
            val dialog = SalesSuccessDialog()
            dialog.backHome = backHome
            dialog.order = order
            dialog.print = print
            dialog.shareOrder = shareOrder
            dialog.signature = signature
            dialog.flowNumber = flowNumber
            dialog.cat = cat
            dialog.amount = amount
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Padding of 20dp on each side keeps the full-width content off the screen edges; the
            // vertical padding is 5 raw pixels.
            decorView.setPadding(UiUtils.dp2px(20f), 5, UiUtils.dp2px(20f), 5)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.dialog_sales_success, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {

        // Each label wraps its raw value: for example, cat "3" shows "货品种类:  3种" and amount
        // "128.00" shows "总价:  128.00元". A null value is rendered by the string template as the
        // text null.
        view.findViewById<TextView>(R.id.tv_flow_number).text = "流水号:  $flowNumber"
        view.findViewById<TextView>(R.id.tv_category).text = "货品种类:  $cat" + "种"
        view.findViewById<TextView>(R.id.tv_amount).text = "总价:  $amount" + "元"
        // Each action button invokes its callback first and dismisses second, so the callback runs
        // while the dialog is still attached.
        view.findViewById<RoundTextView>(R.id.tv_back_home).setOnClickListener {
            backHome?.invoke()
            dismiss()
        }
        view.findViewById<RoundTextView>(R.id.tv_order).setOnClickListener {
            order?.invoke()
            dismiss()
        }

        view.findViewById<RoundTextView>(R.id.tv_share_order).setOnClickListener {
            shareOrder?.invoke()
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_signature).setOnClickListener {
            signature?.invoke()
            dismiss()
        }

        view.findViewById<RoundTextView>(R.id.tv_print).setOnClickListener {
            print?.invoke()
            dismiss()
        }

        // The close icon only dismisses and invokes none of the stored callbacks.
        view.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }
    }

}

/*
 * Collects a line of text in a full-screen, titleless dialog and passes it to the onClickConfirm
 * callback. onCreateView makes the window transparent and full-size, then initView finds the views
 * and wires cancel to a plain dismiss and confirm to callback-then-dismiss. The callback is a
 * public property, so it must be assigned before the user taps confirm.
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
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.widget.roundview.RoundTextView

/**
 * 输入邀请码dialog
 */
class InputInviteCodeDialog : DialogFragment() {
    private var tv_cancel: RoundTextView? = null
    private var tv_amount: EditText? = null
    /**
     * Receives the entered text; when it is null, confirm only closes the dialog.
     */
    var onClickConfirm: ((String) -> Unit)? = null
    private var tv_confirm: RoundTextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // With the width and height both MATCH_PARENT on a transparent background, the layout
            // alone decides where the visible card sits.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.dialog_input_invite_code, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        tv_cancel = view.findViewById(R.id.tv_cancel)
        tv_amount = view.findViewById(R.id.tv_amount)
        tv_confirm = view.findViewById(R.id.tv_confirm)

        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        tv_confirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before dismiss, so it reads the field while the dialog is
                // still shown; an empty field yields "".
                onClickConfirm?.invoke(tv_amount?.text.toString())
                dismiss()
            }
        })
    }

}

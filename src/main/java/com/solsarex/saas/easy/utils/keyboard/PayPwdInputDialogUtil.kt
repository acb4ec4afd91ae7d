/*
 * Builds a bottom AlertDialog for entering a payment password on a custom keyboard, showing an
 * amount with a label picked by mType. Each show call inflates a new view and creates a new
 * dialog. A text watcher copies each typed character into six RoundTextView cells and calls
 * OnDoneListener.onDone with the whole string once its length equals the cell count. For mType 2 a
 * charge row is shown, and withdrawType picks one or both fee views, so withdrawType must be set
 * before show. dismiss closes whichever dialog show last created.
 */
package com.solsarex.saas.easy.utils.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.widget.roundview.RoundTextView

/**
 * mType 1, 2 and 3 set the label to amount, withdrawal or refund text; any other value leaves the
 * layout's own label.
 */
class PayPwdInputDialogUtil(private val mContext: Context, private val mAmount: String?, private var mType: Int) {

    var dialog: AlertDialog? = null
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private var mPwdList: ArrayList<RoundTextView> = ArrayList()
    /**
     * Read only in show when mType is 2: 1 shows just the first fee view, any other value shows
     * both.
     */
    var withdrawType = 1
    private var mCharged: String? = null //[提现]手续费

    constructor(context: Context, amount: String, type: Int, charged: String?) : this(context, amount, type) {
        mCharged = charged
    }

    fun show(onDoneListener: OnDoneListener) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_input_pwd, null)

        dialog = AlertDialog.Builder(mContext).create()

        val imgClose = view.findViewById<View>(R.id.img_close)
        val etvPwd = view.findViewById<EditText>(R.id.etv_pwd)
        val keyboardView = view.findViewById<KeyBoardView_Base>(R.id.keyboard_view)
        val tv_type_name = view.findViewById<TextView>(R.id.tv_type_name)
        val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
        val tv_charged = view.findViewById<TextView>(R.id.tv_charged)

        tvAmount.text = "¥$mAmount"

        if (mType == 1) {
            tv_type_name.text = "金额"
        } else if (mType == 2) {    //提现
            tv_type_name.text = "提现"
        } else if (mType == 3) {    //退款
            tv_type_name.text = "退款金额"
        }

        // A null or empty charge leaves the layout's default text in tv_charged.
        if(!mCharged.isNullOrEmpty()) {
            tv_charged.text = "¥$mCharged"
        }

        imgClose.setOnClickListener { v: View? -> dialog?.dismiss() }
        val ll_charged_content = view.findViewById<View>(R.id.ll_charged_content)
        val view_withdraw_fee1 = view.findViewById<View>(R.id.view_withdraw_fee1)
        val view_withdraw_fee2 = view.findViewById<View>(R.id.view_withdraw_fee2)
        if(mType == 2) {    //提现
            ll_charged_content.visibility = View.VISIBLE
            if(withdrawType == 1) {
                view_withdraw_fee1.visibility = View.VISIBLE
                view_withdraw_fee2.visibility = View.GONE
            } else {
                view_withdraw_fee1.visibility = View.VISIBLE
                view_withdraw_fee2.visibility = View.VISIBLE
            }
        }

        // Cleared so a second show call does not keep cells from an earlier view; list order
        // tv_pwd1 to tv_pwd6 fixes which character lands in which cell.
        mPwdList.clear()
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd1))
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd2))
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd3))
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd4))
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd5))
        mPwdList.add(view.findViewById<RoundTextView>(R.id.tv_pwd6))
        keyboardHelperBase = KeyboardHelper_Base(mContext, keyboardView)
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        keyboardHelperBase.attachTo(etvPwd)
        etvPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                val p = etvPwd.text.toString()
                // Example: text "123" fills cells 0 to 2 with 1, 2 and 3 and blanks cells 3 to 5,
                // so deleting a character also empties its cell.
                mPwdList.forEachIndexed{ i, view ->
                    if (i < p.length) {
                        view.text = p[i].toString()
                    } else {
                        view.text = ""

                    }
                }
                // Fires only at exactly six characters; the field is not cleared and the dialog
                // stays open, so the caller closes it with dismiss.
                if(p.length == mPwdList.size) {
                    onDoneListener.onDone(p)
                }
            }
        })
        // AlertDialog installs its own content when shown, so the custom view and window settings
        // are applied after show; setContentView before show would be replaced.
        dialog?.show()
        dialog?.setContentView(view)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // AlertDialog can set this flag when it has no input view of its own; clearing it lets the
        // password EditText take input focus.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    interface OnDoneListener {
        fun onDone(pwd: String)
    }


    /**
     * Does nothing before the first show, when dialog is still null.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}

/*
 * Shows a bottom sheet where the user enters an amount to knock off an order's price, using a
 * custom on-screen keyboard, and keeps a live display of what remains to be received. Calls must
 * go in order: createDialog inflates and wires every view, then setGoodAttr, setOnClickListener
 * and show can be chained, since they all touch lateinit fields. A text watcher on the input field
 * rejects entries above the order price by restoring the previous text, and recomputes the
 * remaining amount as order price minus input. The keyboard's finish key hands both strings to
 * OnClickListener.onConfirm and closes the dialog.
 */
package com.solsarex.saas.easy.utils.keyboard

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.FloorValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.UiUtils

class FloorAmountDialog {
    private var dialog: DialogPlus? = null
    private lateinit var mContext: Activity
    private var singlePrice: String ? = null


    /**
     * 输入抹零金额
     */
    private lateinit var tvSinglePrice: TextView
    private lateinit var etFloorPrice: EditText
    private lateinit var tvReceivePrice: TextView
    private lateinit var keyBoardView: KeyBoardView_Base
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    /**
     * Must run first: setGoodAttr and show use lateinit views and mContext and would throw
     * UninitializedPropertyAccessException without it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun createDialog(context: Activity): FloorAmountDialog {
        this.mContext = context
        initView()

        return this
    }

    private fun initView() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_floor_amount, null)
        tvSinglePrice = view.findViewById(R.id.tv_single_price)
        etFloorPrice = view.findViewById(R.id.et_floor_price)
        tvReceivePrice = view.findViewById(R.id.tv_receive_price)
        keyBoardView = view.findViewById(R.id.keyboard_view)

        keyboardHelperBase = KeyboardHelper_Base(mContext, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboard_floor_amount)
        keyboardHelperBase.attachTo(etFloorPrice)

        etFloorPrice.addTextChangedListener(object : TextWatcher {
            // Text before each edit, kept so an over-limit entry can be rolled back to it.
            var beforeStr: String? = null

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                if(NumberUtils.toDouble(singlePrice) > 0){
                    // Example: with an order price of 50, going from "5" to "55" fails since 55 >
                    // 50, so the text returns to "5" and a toast appears; that setText re-enters
                    // this watcher with the restored text.
                    if(NumberUtils.toDouble(s) > NumberUtils.toDouble(singlePrice)){
                        etFloorPrice.setText(beforeStr)
                        ToastUtils.setBgColor(ContextCompat.getColor(UiUtils.getContext(), android.R.color.holo_orange_dark))
                        ToastUtils.setGravity(Gravity.TOP, 0, 0)
                        ToastUtils.showShort("抹零金额不能大于本单金额")
                    }
                }
                // A lone "-" from onSub is not a number, so the remaining amount keeps its last
                // value; otherwise it reads the field, not s, so after a rollback it uses the
                // restored text (order 50, input 3.5 gives 46.5).
                if(s.toString() != "-"){
                    tvReceivePrice.text = NumberUtils.toStringDecimal((NumberUtils.sub(NumberUtils.toString(singlePrice), etFloorPrice.text.toString())))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeStr = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        val filter = FloorValueFilter().setDigits(2)
        etFloorPrice.filters = arrayOf<InputFilter>(filter)

        // Not cancelable, so the dialog closes only through the img_close click or the keyboard's
        // finish key.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(view)).setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.img_close -> dialog.dismiss()
                    }
                }
                .create()
        keyboardHelperBase.setOnClickListener(object: KeyboardHelper_Base.OnClickListener{
            override fun onNext() {

            }

            // Replaces any entry with a single minus sign, which afterTextChanged then leaves out
            // of the remaining-amount update.
            override fun onSub() {
                etFloorPrice.setText("-")
                keyboardHelperBase.setIs_reset_text(false)
            }

            // Passes the raw field and label text as they stand, which may be empty or "-", then
            // closes the dialog.
            override fun onFinish() {
                onClickListener?.onConfirm(etFloorPrice.text.toString(), tvReceivePrice.text.toString())
                dialog?.dismiss()
            }
        })
    }

    /**
     * Order price is stored before the input is set because setText fires the watcher, which needs
     * the new price for both the limit check and the remaining amount.
     */
    fun setGoodAttr(singlePrice: String? ,floorPrice: String?): FloorAmountDialog{
        this.singlePrice = singlePrice
        tvSinglePrice.text = NumberUtils.toStringDecimal(this.singlePrice)
        etFloorPrice.setText(NumberUtils.toStringDecimal(floorPrice))

        return this
    }

    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onConfirm(floorPrice: String, receivePrice: String)
    }

    fun setOnClickListener(onClickListener: OnClickListener): FloorAmountDialog {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * Throws if createDialog has not run, since mContext is lateinit.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(this.mContext)
        dialog?.show()
    }
}

/*
 * Shows a bottom dialog where a discount amount is typed on a custom keyboard instead of the
 * system one. createDialog must run first, because it inflates the layout and sets the lateinit
 * views that setGoodAttr and show use. setGoodAttr then fills in the order amount and the starting
 * discount, and show opens the dialog. A text watcher undoes any entry above the order amount, and
 * the keyboard's finish key hands both values to the listener and closes the dialog.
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

/**
 *优惠金额输入弹窗
 */
class CustomerDiscountAmountDialog {

    private lateinit var mContext: Activity
    private lateinit var keyBoardView: KeyBoardView_Base
    private lateinit var tvSinglePrice: TextView
    private lateinit var etFloorPrice: EditText
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * Upper limit for the discount; when it is null or parses to zero or less, the watcher puts no
     * limit on the entry.
     */
    private var singlePrice: String? = null

    private var dialog: DialogPlus? = null

    var onClickListener: OnClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    fun createDialog(context: Activity): CustomerDiscountAmountDialog {
        this@CustomerDiscountAmountDialog.mContext = context
        initView()
        return this@CustomerDiscountAmountDialog
    }

    private fun initView() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_customer_discount_amount, null)
        tvSinglePrice = view.findViewById(R.id.tv_single_price)
        etFloorPrice = view.findViewById(R.id.et_floor_price)
        keyBoardView = view.findViewById(R.id.keyboard_view)

        keyboardHelperBase = KeyboardHelper_Base(mContext, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboard_floor_amount)
        keyboardHelperBase.attachTo(etFloorPrice)

        etFloorPrice.addTextChangedListener(object : TextWatcher {
            // Holds the text from before each edit so that an entry that is too large can be put
            // back.
            var beforeStr: String? = null
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeStr = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                // 优惠金额超过本单金额时恢复为修改前的内容
                if (NumberUtils.toDouble(singlePrice) > 0 && NumberUtils.toDouble(s) > NumberUtils.toDouble(singlePrice)) {
                    // This setText fires the watcher again, but the restored value is within the
                    // limit, so it does not loop. For example, with a limit of 50 and text "50",
                    // typing "0" gives "500", which is put back to "50".
                    etFloorPrice.setText(beforeStr)

                    // These style calls are made on ToastUtils itself, not only on the toast shown
                    // next.
                    ToastUtils.setBgColor(ContextCompat.getColor(UiUtils.getContext(), android.R.color.holo_orange_dark))
                    ToastUtils.setGravity(Gravity.TOP, 0, 0)
                    ToastUtils.showShort("优惠金额不能大于本单金额")
                }
            }
        })
        etFloorPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        // Not cancelable, so a back press or an outside tap does not close it; only the close icon
        // or the finish key does.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus, v: View) {
                        when (v.id) {
                            // Closing here skips onConfirm, so the listener gets no value.
                            R.id.iv_keyboard_close -> dialog.dismiss()
                        }
                    }
                })
                .create()


        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onSub() {
                etFloorPrice.setText("-")
                keyboardHelperBase.setIs_reset_text(false)
            }

            override fun onNext() {
            }

            override fun onFinish() {
                // Passes both values as raw display strings, so the receiver must parse them
                // itself.
                onClickListener?.onConfirm(etFloorPrice.text.toString(), tvSinglePrice.text.toString())
                dialog?.dismiss()
            }
        })
    }

    interface OnClickListener {
        fun onConfirm(floorPrice: String, receivePrice: String)
    }

    /**
     * Stores singlePrice before setting the discount text, because that setText runs the watcher,
     * which must check against the new limit. Calling this before createDialog fails on the
     * lateinit fields.
     */
    fun setGoodAttr(singlePrice: String?, floorPrice: String?): CustomerDiscountAmountDialog {
        this@CustomerDiscountAmountDialog.singlePrice = singlePrice
        tvSinglePrice.text = NumberUtils.toStringDecimal(this@CustomerDiscountAmountDialog.singlePrice)
        etFloorPrice.setText(NumberUtils.toStringDecimal(floorPrice))
        return this@CustomerDiscountAmountDialog
    }

    fun setOnClickListener(onClickListener: OnClickListener): CustomerDiscountAmountDialog {
        this.onClickListener = onClickListener
        return this@CustomerDiscountAmountDialog
    }

    fun show() {
        // Hides any open soft keyboard so it does not show on top of the custom keyboard.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        if (dialog != null) dialog!!.show()
    }
}

/*
 * Each of the three option rows is an OptionGroup. It builds its labels from a fixed label/code
 * table and keeps the chosen code in value, starting from the code passed to the constructor.
 * Tapping a label changes only that group's value and colours. Nothing is reported until the
 * confirm button hands the three values and the shop to the listener. Tapping the mask view or
 * reset never calls the listener.
 */
package com.solsarex.saas.easy.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.Shop

/**
 * Filter of the wallet bill list, dropped below an anchor and [height] pixels tall: one choice each
 * of transaction type (bizType), settlement state (tradeStatus) and transaction state (bizStatus),
 * null meaning all. 重置 clears the choices, 确定 reports them (with the shop passed in) and closes.
 */
class BillFilterPop(context: Context, type: String?, private val shop: Shop?, receiptType: String?,
                    dealType: String?, height: Int) : PopupWindow() {

    interface OnClickListener {
        fun onConfirm(type: String?, rType: String?, dType: String?, shop: Shop?)
    }

    private var listener: OnClickListener? = null
    private val view = LayoutInflater.from(context).inflate(R.layout.pop_bill_filter, null)
    /**
     * A code that is not in the table highlights no label, yet value still holds that code until
     * another choice is made.
     */
    private val typeGroup = OptionGroup(view.findViewById(R.id.ll_type), TYPES, type)
    private val receiptTypeGroup = OptionGroup(view.findViewById(R.id.ll_receipt_type), RECEIPT_TYPES, receiptType)
    private val dealTypeGroup = OptionGroup(view.findViewById(R.id.ll_deal_type), DEAL_TYPES, dealType)

    init {
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = height
        isFocusable = true
        // 0x66000000 is black at 0x66 of 0xFF opacity (about 40 %), dimming whatever lies under
        // the popup's area.
        setBackgroundDrawable(ColorDrawable(0x66000000))
        view.findViewById<View>(R.id.view_mask).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_reset).setOnClickListener {
            // Reset moves every group back to its null "all" entry on screen only; the listener is
            // not called.
            typeGroup.select(null)
            receiptTypeGroup.select(null)
            dealTypeGroup.select(null)
        }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The values go out in constructor order: type, receipt type, deal type. The shop is
            // the one passed to the constructor, unchanged.
            listener?.onConfirm(typeGroup.value, receiptTypeGroup.value, dealTypeGroup.value, shop)
            dismiss()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun show(anchor: View) {
        // With offsets 0, 0 the popup opens directly below the anchor, aligned to its start edge.
        showAsDropDown(anchor, 0, 0, Gravity.START)
    }

    /** A row of option labels of which one (or none: all) is chosen. */
    private class OptionGroup(private val row: LinearLayout, private val options: List<Pair<String, String?>>, selected: String?) {
        /**
         * The chosen option's code; null both for "all" and for no choice.
         */
        var value: String? = selected
            private set

        init {
            // Each label gets an equal share of the row's width (width 0, weight 1).
            options.forEach { (label, code) ->
                row.addView(TextView(row.context).apply {
                    text = label
                    gravity = Gravity.CENTER
                    setPadding(0, 20, 0, 20)
                    setOnClickListener { select(code) }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            // Paints the initial choice; null highlights the 全部 entry.
            select(selected)
        }

        /**
         * Labels are matched to options by child position, so the row must hold exactly the labels
         * added in init, in table order.
         */
        fun select(code: String?) {
            value = code
            options.forEachIndexed { index, option ->
                val chosen = option.second == code
                (row.getChildAt(index) as TextView).apply {
                    setTextColor(if (chosen) Color.WHITE else Color.parseColor("#2f2f2f"))
                    setBackgroundColor(if (chosen) Color.parseColor("#ef2505") else Color.parseColor("#f5f5f5"))
                }
            }
        }
    }

    companion object {
        /**
         * Each pair is a label and the code sent to the listener; the first entry's null means no
         * filter on that field.
         */
        private val TYPES = listOf("全部" to null, "收款" to "1", "付款" to "2", "转出" to "3", "转入" to "4", "退款" to "7")
        private val RECEIPT_TYPES = listOf("全部" to null, "待结算" to "1")
        private val DEAL_TYPES = listOf("全部" to null, "处理中" to "1", "成功" to "2", "待收付款" to "3", "已收付款" to "4", "已关闭" to "-2")
    }
}

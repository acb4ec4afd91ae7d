/*
 * Binds one row per receipt order, reusing every recycled row. A trace-number line appears only
 * for orders of type "2", and those orders also show their product name where other orders get a
 * fixed receipt label. The amount is shown as HTML, and a rounded state badge takes both its
 * colours and its text from received_state.
 */
package com.solsarex.saas.easy.adapter.customer

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerReceiptsDetailOrder
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class CustomerReceiptsDetailOrderAdapter(data: List<CustomerReceiptsDetailOrder>?) : BaseQuickAdapter<CustomerReceiptsDetailOrder, BaseViewHolder>(R.layout.item_customer_receipts_detail_order, data) {


    override fun convert(helper: BaseViewHolder, item: CustomerReceiptsDetailOrder?) {
        val view = helper.getView<RoundTextView>(R.id.tv_state)
        // The badge view is fetched before this check. A null item returns early and leaves the
        // recycled row showing whatever it last held.
        item ?: return
        val isFlow = item.order_type == "2"
        // In this adapter library, setGone(id, true) makes the view visible, so the trace number
        // shows only when isFlow is true.
        helper
                .setGone(R.id.trace_number, isFlow)
                .setText(R.id.trace_number, Html.fromHtml("<font color='#26ceb4'>流水号:&nbsp;${item.trace_no}</font>"))
                .setText(R.id.tv_tdate, item.date)
                .setText(R.id.product_name, if (isFlow) item.product_name else "收款单")
                .setText(R.id.receipts, Html.fromHtml("收款:&nbsp;&nbsp;<font color='#ed5138'>${item.amount.toNumber()}元</font>"))

        view.delegate.cornerRadius = 180
        // Only state "2" gets teal text on pale green. Every other value, null included, gets
        // orange on pale yellow.
        if (item.received_state == "2") {
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
            view.delegate.backgroundColor = Color.parseColor("#dff8f4")
            view.requestLayout()
        } else {
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff7c3c))
            view.delegate.backgroundColor = Color.parseColor("#fff2cb")
            view.requestLayout()
        }
        // "0" means not received and "1" partly received, while any other value, null included,
        // falls to "received". For example, "1" shows the partial label in orange.
        view.text = when (item.received_state) {
            "0" -> "未收款"
            "1" -> "部分收款"
            else -> "已收款"
        }
    }
}

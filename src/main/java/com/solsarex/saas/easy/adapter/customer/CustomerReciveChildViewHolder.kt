/*
 * Binds a child row that shows one receipt order under its parent receipt. All values are read
 * from customerReceiptOrder, and each one falls back when that order or one of its fields is null.
 * The header shows the trace number and creation time, or only the time when there is no trace
 * number. The badge colour depends on state_type, while the badge text is taken as-is from
 * state_text. A click hands the bound item to the block that the adapter passed in at
 * construction.
 */
package com.solsarex.saas.easy.adapter.customer

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseChildView
import com.solsarex.saas.easy.bean.customer.CustomerExpandableItem
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class CustomerReciveChildViewHolder(itemView: View, val block: ((CustomerExpandableItem) -> Unit)?) : BaseChildView<CustomerExpandableItem>(itemView) {

    internal var tv_order_msg: TextView = itemView.findViewById(R.id.tv_order_msg) as TextView
    internal var tv_state: RoundTextView = itemView.findViewById(R.id.tv_state) as RoundTextView
    internal var tv_desc: TextView = itemView.findViewById(R.id.product_name) as TextView
    internal var tv_amount: TextView = itemView.findViewById(R.id.receipts) as TextView
    internal var iv_shape: ImageView = itemView.findViewById(R.id.iv_shape) as ImageView

    override fun bindView(itemData: CustomerExpandableItem, position: Int) {
        // An empty or null trace number, or a null order, shows only create_time. That time may
        // itself be null, which leaves the text blank.
        if (itemData.customerReceiptOrder?.trace_no.isNullOrEmpty()) {
            tv_order_msg.text = itemData.customerReceiptOrder?.create_time
        } else {
            // A present trace number is drawn in teal, followed by four non-breaking spaces and
            // the creation time, or nothing when the time is null.
            tv_order_msg.text = Html.fromHtml("<font color='#26ceb4'>流水号:&nbsp;" +
                    "${itemData.customerReceiptOrder?.trace_no}</font>&nbsp;&nbsp;&nbsp;&nbsp;${itemData.customerReceiptOrder?.create_time ?: ""}")
        }
        tv_desc.text = itemData.customerReceiptOrder?.name ?: "-"
        tv_amount.text = Html.fromHtml("收款:&nbsp;&nbsp;<font color='#ed5138'>${itemData.customerReceiptOrder?.amount.toNumber()}元</font>")

        tv_state.delegate.cornerRadius = 180
        // Only state_type "1" gets teal on pale green, and anything else gets orange on pale
        // yellow. The colour is decided independently of state_text, which is displayed unchanged.
        if (itemData.customerReceiptOrder?.state_type == "1") {
            tv_state.setTextColor(ContextCompat.getColor(context, R.color.color_26))
            tv_state.delegate.backgroundColor = Color.parseColor("#dff8f4")
            tv_state.requestLayout()
        } else {
            tv_state.setTextColor(ContextCompat.getColor(context, R.color.color_ff7c3c))
            tv_state.delegate.backgroundColor = Color.parseColor("#fff2cb")
            tv_state.requestLayout()
        }
        tv_state.text = itemData.customerReceiptOrder?.state_text
        // TextUtils.equals tolerates a null path. So the shape icon appears only for path "0" and
        // stays hidden for null or any other path.
        iv_shape.visibility = if (TextUtils.equals(itemData.path, "0"))
            View.VISIBLE
        else
            View.GONE
        // The listener is replaced on every bind, so a recycled view always reports its current
        // item. A null block makes the click do nothing.
        itemView.setOnClickListener {
            block?.invoke(itemData)
        }
    }

    override fun onChildItemClick(title: String, path: String) {

    }
}

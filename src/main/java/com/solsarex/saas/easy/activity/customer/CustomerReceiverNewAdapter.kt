/*
 * Binds the receipt list rows. Each row shows the date and amount as HTML-colored text, a pending
 * badge only for unpaid online orders, and an online icon for every online order. A tap passes
 * that row's receipt to onItemClickListener.
 */
package com.solsarex.saas.easy.activity.customer

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter
import com.solsarex.saas.easy.bean.customer.CustomerReceipt
import com.solsarex.saas.easy.common.kotlin_ext.toNumber

/**
 * 功能：收款记录
 */
class CustomerReceiverNewAdapter(val context: Context) : BaseUltimateViewAdapter<CustomerReceipt>() {

    /**
     * When this is null, taps on a row do nothing.
     */
    var onItemClickListener: ((CustomerReceipt) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_customer_recive, parent, false)
        return CustomerReceiverNewViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? CustomerReceiverNewViewHolder)?.apply {
            val receipt = list[position]
            // A null date shows "-".
            tv_tdate.text = Html.fromHtml("业务日期:  <font color='#2f2f2f'>${receipt.date ?: "-"}<font>")
            tv_amount.text = Html.fromHtml("收款金额:  <font color='#26ceb4'>${receipt.amount_received.toNumber()}元<font>")
            // The badge needs is_online_order "1" and pay_status "0". An online receipt with any
            // other pay_status hides it, and the next line clears the text so a recycled row keeps
            // no old label.
            tv_receiver_status.visibility = if (receipt.is_online_order == "1" && receipt.pay_status == "0") View.VISIBLE else View.GONE
            tv_receiver_status.text = if (receipt.is_online_order == "1" && receipt.pay_status == "0") "待收款" else null
            // Unlike the badge, this icon ignores pay_status.
            iv_online_pay.visibility = if (receipt.is_online_order == "1") View.VISIBLE else View.GONE

            // 点击
            itemView.setOnClickListener {
                // The listener is set again on every bind because view holders are reused for
                // other positions.
                onItemClickListener?.invoke(list[position])
            }
        }
    }
}

/*
 * Holds the four views of one customer receipt row. They are looked up by id once, when the holder
 * is built, so the row's views need no further lookups.
 */
package com.solsarex.saas.easy.activity.customer

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerReceipt

/**
 * The generic type ties this holder to CustomerReceipt rows, and its fields are public vars that
 * callers outside the holder can read.
 */
class CustomerReceiverNewViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<CustomerReceipt>(itemView) {
    var tv_tdate: TextView = itemView.findViewById(R.id.tv_tdate)
    var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
    var tv_receiver_status: TextView = itemView.findViewById(R.id.tv_receiver_status)
    var iv_online_pay: ImageView = itemView.findViewById(R.id.iv_online_pay)
}

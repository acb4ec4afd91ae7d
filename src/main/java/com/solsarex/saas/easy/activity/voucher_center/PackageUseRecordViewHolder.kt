/*
 * Holds a list row's order number, customer and date TextViews, looked up once from itemView when
 * the holder is created so binding code can set them without repeated findViewById calls.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.view.View
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails

/**
 * 套餐使用记录item
 */
class PackageUseRecordViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<CustomerOwedDetails>(itemView) {
    var tv_order_number: TextView
    var tv_customer: TextView
    var tv_date: TextView

    init {
        tv_order_number = itemView.findViewById<TextView>(R.id.tv_order_number)
        tv_customer = itemView.findViewById<TextView>(R.id.tv_customer)
        tv_date = itemView.findViewById<TextView>(R.id.tv_date)
    }
}

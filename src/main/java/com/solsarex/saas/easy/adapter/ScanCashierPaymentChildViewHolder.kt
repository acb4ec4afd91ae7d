/*
 * Holds the four views of one payment row, looked up once from the inflated item layout so the
 * binding code can set them without repeated findViewById calls.
 */
package com.solsarex.saas.easy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PaymentDetailsEntity

class ScanCashierPaymentChildViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<PaymentDetailsEntity>(itemView) {
    /**
     * Each cast assumes the layout has a view with this id and of this type, so a missing id fails
     * here when the holder is built.
     */
    internal var tv_time: TextView = itemView.findViewById<View>(R.id.tv_time) as TextView
    internal var tv_type_name: TextView = itemView.findViewById<View>(R.id.tv_type_name) as TextView
    internal var tv_amount: TextView = itemView.findViewById<View>(R.id.tv_amount) as TextView
    internal var iv_flag: ImageView = itemView.findViewById<View>(R.id.iv_flag) as ImageView

}

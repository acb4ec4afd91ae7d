/*
 * Binds package use records into RecyclerView rows showing order number, customer name and
 * creation time. Records come from the list held by BaseUltimateViewAdapter, and a row tap is
 * forwarded to onItemClickListener with the record bound to that row.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter
import com.solsarex.saas.easy.bean.recharges.PackageUseRecordBean
import com.solsarex.saas.easy.common.kotlin_ext.CastError

class SignUseAdapter constructor(val context: Context) : BaseUltimateViewAdapter<PackageUseRecordBean>() {

    /**
     * Left null, row taps do nothing.
     */
    var onItemClickListener: ((PackageUseRecordBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = PackageUseRecordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_package_use_record, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left untouched.
        if (holder is PackageUseRecordViewHolder) {
            val bean = list[position]
            holder.tv_order_number.text = "订单号:  ${bean.order_no}"
            holder.tv_customer.text = "客户:  ${bean.deal_user_name}"
            holder.tv_date.text = bean.create_time

            // Set again on every bind, so a recycled row reports the record it currently shows
            // rather than an earlier one.
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(bean)
            }
        }
        CastError()
    }
}

/*
 * Binds package use records into list rows, showing each record's customer name and creation time
 * and reporting taps through an optional callback.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter
import com.solsarex.saas.easy.bean.recharges.PackageUseRecordBean
import com.solsarex.saas.easy.common.kotlin_ext.CastError

class CertUseAdapter(val context: Context): BaseUltimateViewAdapter<PackageUseRecordBean>() {
    //列表点击
    var onItemClickListener: ((PackageUseRecordBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so layout params resolve.
        val view = inflater.inflate(R.layout.item_package_use_record, parent, false)
        return PackageUseRecordViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PackageUseRecordViewHolder) {
            val bean = list[position]
            val holder = viewHolder
            // The order number is hidden on every bind, so recycled rows that once showed it are
            // cleared too.
            holder.tv_order_number.visibility = View.GONE
            holder.tv_customer.text = "客户:  ${bean.deal_user_name}"
            holder.tv_date.text = bean.create_time

            // Set on every bind so a recycled row reports its current bean; with no listener
            // assigned, taps do nothing.
            viewHolder.itemView.setOnClickListener {
                onItemClickListener?.invoke(bean)
            }
        }
        CastError()
    }

}

/*
 * Shows payment records in a RecyclerView as rows grouped under date headers. The list field is
 * the only data source: addAll fills or replaces it, getAdapterItemCount and onBindViewHolder read
 * it by position, and getHeaderItem maps a header position to a record. generateHeaderId turns
 * each record's local_date into a header id, so records that share a date share one header, and
 * onBindHeaderViewHolder sets that header's text to the date. Row clicks pass the bound record to
 * onItemClickListener.
 */
package com.solsarex.saas.easy.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PaymentDetailsEntity
import com.solsarex.saas.easy.common.kotlin_ext.CastError

class ScanCashierPaymentGroupAdapter(val context: Context) : UltimateViewAdapter<ViewHolder>() {
    private var list: MutableList<PaymentDetailsEntity> = ArrayList()
    /**
     * Null means row clicks are ignored; it can be set before or after binding, because the click
     * lambda reads it only when a click happens.
     */
    var onItemClickListener: ((PaymentDetailsEntity) -> Unit)? = null

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_charge_list_parent, parent, false)
        return object : ViewHolder(view) {}
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder?, position: Int) {
        // The header text is set only when the inflated header root is itself a TextView;
        // otherwise the header keeps whatever the layout shows.
        val itemView = holder?.itemView ?: return
        if (itemView is TextView) {
            itemView.text = (getHeaderItem(position))?.local_date
        }
        CastError()
    }

    override fun generateHeaderId(i: Int): Long {
        // Example: two records with local_date "x" both get "x".hashCode() and so share one
        // header, while a position with no record or a null date yields -1.
        return (getHeaderItem(i)?.local_date?.hashCode() ?: -1).toLong()
    }

    override fun getAdapterItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_charge_list_child, parent, false)
        return ScanCashierPaymentChildViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // If the holder is of another type, every assignment below does nothing, but list[i] is
        // still read.
        val holder: ScanCashierPaymentChildViewHolder? = viewHolder as? ScanCashierPaymentChildViewHolder
        val entity = list[i]
        holder?.tv_type_name?.text = entity.order_type_name
        holder?.tv_time?.text = entity.create_time + "    " + entity.deal_user_name
        // A pay_type of "1" or "2" picks the ic_cashier_type_ali icon and any other value picks
        // ic_cashier_type_zft; the else branch below replaces this icon when the amount is not
        // above zero.
        holder?.iv_flag?.setImageResource(if (entity.pay_type == "1" || entity.pay_type == "2") R.mipmap.ic_cashier_type_ali else R.mipmap.ic_cashier_type_zft)
        // Amounts that greaterOther reports as above 0 get a leading plus sign and the
        // color_ed5138 color; all other amounts are shown as stored, in color_2f.
        if (BigDecimalUtils.greaterOther(entity.amount, 0)) {
            holder?.tv_amount?.setTextColor(ContextCompat.getColor(context, R.color.color_ed5138))

            holder?.tv_amount?.text = "+" + entity.amount
        } else {
            holder?.tv_amount?.text = entity.amount
            holder?.iv_flag?.setImageResource(R.mipmap.icon_charge_cost) // 支出
            holder?.tv_amount?.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }

        // The listener is set again on every bind, so a recycled row reports the record it
        // currently shows.
        holder?.itemView?.setOnClickListener {
            onItemClickListener?.invoke(entity)
        }
    }

    override fun newFooterHolder(view: View?): ViewHolder {
        return UltimateRecyclerviewViewHolder<PaymentDetailsEntity>(view)
    }

    override fun newHeaderHolder(view: View?): ViewHolder {
        return UltimateRecyclerviewViewHolder<PaymentDetailsEntity>(view)
    }

    private fun getHeaderItem(position0: Int): PaymentDetailsEntity? {
        var positon = position0
        // A custom header view at position 0 shifts every position by one; for example, position 3
        // reads list[2], and position 0 becomes -1 and returns null.
        if (customHeaderView != null) {
            positon--
        }
        return if (positon in 0..(list.size - 1)) {
            list[positon]
        } else null
    }

    /**
     * When needClear is true the data is replaced, and when it is false the new items are
     * appended; a null list still triggers a full refresh, and it leaves the list empty if
     * needClear was set.
     */
    fun addAll(lists: List<PaymentDetailsEntity>?, needClear: Boolean) {
        if (needClear) list.clear()
        lists?.let { list.addAll(it) }
        this.notifyDataSetChanged()
    }
}

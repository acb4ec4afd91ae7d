/*
 * Lists charge entries as rows under sticky date headers, with one view holder per charge. addAll
 * fills the private list. The library then asks for counts, header ids and bindings, and both
 * header and row lookups read that same list. A row's header text and header id come from its own
 * local_date, so adjacent rows with equal dates fall under one header. Row taps go to
 * onItemClickListener with the bound entry.
 */
package com.solsarex.saas.easy.adapter.charges

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.ChargeDetails
import com.solsarex.saas.easy.common.kotlin_ext.CastError

class ChargeListGroupAdapter(val context: Context) : UltimateViewAdapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: ((ChargeDetails) -> Unit)? = null
    private var list: MutableList<ChargeDetails> = mutableListOf()


    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent?.context).inflate(R.layout.item_charge_list_parent, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Text is set only when the inflated header root is itself a TextView.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?.itemView?.let { itemView ->
            if (itemView is TextView) {
                itemView.text = getHeaderItem(position)?.local_date
            }
            CastError()
        }
    }

    /**
     * Equal local_date strings give equal ids, which groups rows under one header. A missing item
     * or a null date yields -1.
     */
    override fun generateHeaderId(position: Int): Long {
        return getHeaderItem(position)?.local_date?.hashCode()?.toLong() ?: -1
    }

    override fun getAdapterItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_charge_list_child, parent, false)
        return ChargeListChildViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, p1: Int) {
        // A holder of another type is skipped quietly through the safe calls, but the list is
        // still indexed.
        val holder = viewHolder as? ChargeListChildViewHolder
        val details = list[p1]

        holder?.tv_type_name?.text = details.name
        holder?.tv_time?.text = "${details.date}    ${details.account_name}"
        // Only an amount above 0 gets the income icon, colour and a "+" prefix, so "12.5" shows
        // "+12.5". Zero and negatives take the cost style unchanged, so "0" shows "0".
        if (BigDecimalUtils.greaterOther(details.amount, 0)) {
            holder?.iv_flag?.setImageResource(R.mipmap.icon_charge_income)
            holder?.tv_amount?.setTextColor(ContextCompat.getColor(context, R.color.color_ed5138))
            holder?.tv_amount?.text = "+${details.amount}"
        } else {
            holder?.tv_amount?.text = details.amount
            holder?.iv_flag?.setImageResource(R.mipmap.icon_charge_cost)
            holder?.tv_amount?.setTextColor(ContextCompat.getColor(context, R.color.color_2f))

        }

        // The listener is set again on every bind, so a recycled row always reports its current
        // entry.
        holder?.itemView?.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.invoke(details)
            }
        }
    }

    override fun newFooterHolder(view: View?): RecyclerView.ViewHolder {
        return UltimateRecyclerviewViewHolder<Any>(view)
    }

    override fun newHeaderHolder(view: View?): RecyclerView.ViewHolder {
        return UltimateRecyclerviewViewHolder<Any>(view)
    }

    /**
     * When a custom header view is set, adapter positions are shifted by one. For example,
     * position 3 reads list[2]. An index outside the list returns null.
     */
    private fun getHeaderItem(positon: Int): ChargeDetails? {
        var pos = positon
        if (customHeaderView != null) {
            pos--
        }
        return if (pos in 0..(list.size - 1)) list[pos] else null
    }

    /**
     * A null list still clears (if asked) and refreshes the view.
     */
    fun addAll(lists: MutableList<ChargeDetails>?, needClear: Boolean) {
        if (needClear) {
            list.clear()
        }
        if (lists != null) {
            list.addAll(lists)
        }
        notifyDataSetChanged()
    }
}

/*
 * Shows customer rows with the name, the owed count and the formatted owed amount, and sends every
 * tap to one callback. Each row has three tap targets: the collect button, the share button and
 * the whole row. A tap passes one of the type constants and the row's record to
 * onItemChildClickListener. The screen that owns the adapter sets that listener, and while it is
 * null, taps do nothing.
 */
package com.solsarex.saas.easy.activity.customer.fast_payment

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class FastPaymentAdapter(val context: Context) : BaseUltimateViewAdapter<CustomerInfo>() {
    // 催款 /详情， 分享
    companion object {
        /**
         * These constants are the first argument given to onItemChildClickListener, so the caller
         * can tell which target in the row was tapped.
         */
        const val TYPE_SHARE = 0
        const val TYPE_COLLECT = 1
        const val TYPE_DETAILS = 2
    }

    /**
     * Each click handler calls this with a safe call, so leaving it null turns off all row taps
     * without errors.
     */
    var onItemChildClickListener: ((itemType: Int, data: CustomerInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fast_pay_customer, parent, false)
        return FastPaymentViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // This is a safe cast, so a holder of any other type is skipped instead of throwing.
        val fastPaymentViewHolder = viewHolder as? FastPaymentViewHolder
        fastPaymentViewHolder?.let {
            it.tv_name.text = list[position].name
            it.tv_count.text = list[position].owedCount
            it.tv_amount.text = list[position].owed_amount.toNumber()
            // setOnClickListener replaces the handler on each bind, so a recycled row never keeps
            // the handler of the record it showed before.
            it.tv_collect.setOnClickListener {
                onItemChildClickListener?.invoke(TYPE_COLLECT, list[position])
            }
            it.tv_share.setOnClickListener {
                onItemChildClickListener?.invoke(TYPE_SHARE, list[position])
            }
            it.itemView.setOnClickListener {
                onItemChildClickListener?.invoke(TYPE_DETAILS, list[position])
            }
        }

    }


    /**
     * The five views are looked up once, when the holder is created, so binding only sets their
     * text and listeners.
     */
    inner class FastPaymentViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<CustomerOwedDetails>(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_count: TextView = itemView.findViewById(R.id.tv_count)
        var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        var tv_collect: RoundTextView = itemView.findViewById(R.id.tv_collect)
        var tv_share: RoundTextView = itemView.findViewById(R.id.tv_share)

    }
}

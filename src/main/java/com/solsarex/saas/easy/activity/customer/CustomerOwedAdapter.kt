/*
 * Lists CustomerOwedDetails rows with name, date, owed amount in yuan (元) and a check icon that is
 * shown only when isSelectState is set. onCreateViewHolder makes a CustomerOwnerViewHolder for
 * each row. onBindViewHolder fills it from the base class's list and reports row taps through
 * onItemClickListener. The adapter never changes isChecked itself; whoever handles the tap owns
 * that.
 */
package com.solsarex.saas.easy.activity.customer

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.common.kotlin_ext.toNumber

class CustomerOwedAdapter(val context: Context,
                          val isSelectState: Boolean = false) : BaseUltimateViewAdapter<CustomerOwedDetails>() {

    /**
     * Null means row taps do nothing.
     */
    var onItemClickListener: ((CustomerOwedDetails) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_customer_owned, parent, false)
        return CustomerOwnerViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type is left unbound.
        val holder = viewHolder as? CustomerOwnerViewHolder
        holder?.let {
            it.tv_desc.text = list[position].name
            it.tv_date.text = list[position].date
            it.tv_owned_amount.text = list[position].owed_amount.toNumber() + "元"
            it.iv_check_state.setImageDrawable(ContextCompat.getDrawable(it.context,
                    if (list[position].isChecked) R.mipmap.icon_checked else R.mipmap.icon_un_checked
            ))
            it.iv_check_state.visibility = if (isSelectState) View.VISIBLE else View.GONE
            // 监听事件
            it.itemView.setOnClickListener {
                // Reads list[position] at tap time, using the position captured when this row was
                // last bound.
                onItemClickListener?.invoke(list[position])
            }
        }
    }
}

/*
 * View holder for one charge row that looks up its time, type name, amount and flag views once,
 * when it is built. Binding then only sets text, colour and image on them.
 */
package com.solsarex.saas.easy.adapter.charges

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.ChargeDetails

class ChargeListChildViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<ChargeDetails>(itemView) {
    internal var tv_time: TextView
    internal var tv_type_name: TextView
    internal var tv_amount: TextView
    internal var iv_flag: ImageView

    init {

        // Each id must exist in the inflated item_charge_list_child layout.
        tv_time = itemView.findViewById(R.id.tv_time)
        tv_type_name = itemView.findViewById(R.id.tv_type_name)
        tv_amount = itemView.findViewById(R.id.tv_amount)
        iv_flag = itemView.findViewById(R.id.iv_flag)


    }

}

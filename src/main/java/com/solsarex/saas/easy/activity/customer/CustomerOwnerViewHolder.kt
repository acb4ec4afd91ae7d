/*
 * Holds the four views of an owed-detail row, looked up once when the holder is built; the row
 * layout must contain these ids with matching view types, or the casts throw.
 */
package com.solsarex.saas.easy.activity.customer

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails

class CustomerOwnerViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<CustomerOwedDetails>(itemView) {
    var tv_desc: TextView = itemView.findViewById(R.id.tv_desc) as TextView
    var tv_date: TextView = itemView.findViewById(R.id.tv_date) as TextView
    var tv_owned_amount: TextView = itemView.findViewById(R.id.tv_owned_amount) as TextView
    var iv_check_state: ImageView = itemView.findViewById(R.id.iv_check_state) as ImageView
}

/*
 * Binds each order row. It first styles the status badge from state and received_state, then fills
 * the text fields in one chained BaseViewHolder call and shows or hides the online-pay, revoke,
 * signature and notice views. A null item leaves the recycled view as it was. The revoke view is
 * registered as a child click target, so taps reach the adapter's child-click listener set by the
 * owning screen.
 */
package com.solsarex.saas.easy.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.OrderListBean
import com.solsarex.saas.easy.utils.NumberUtils

class OrderListAdapter(data: MutableList<OrderListBean>) : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_order_list, data) {
    override fun convert(helper: BaseViewHolder, item: OrderListBean?) {
        val status = helper.getView<TextView>(R.id.tv_status)
        if (item != null) {
            // state "7" overrides received_state entirely: the badge gets the fixed label, white
            // text and the c5 drawable, whatever the received values are.
            if (item.state == "7") {
                status.setBackgroundResource(R.drawable.shape_rec_c5_r10)
                status.setTextColor(ContextCompat.getColor(mContext,R.color.color_white))
                status.text = "已撤销"
            }else{
                val state = item.received_state
                // Only received_state "2" selects the df drawable and color_26 text. Any other
                // value, including null, gets the cb drawable and color_ff7c3c, and the label
                // always comes from received_state_text.
                status.setBackgroundResource(if (state == "2"){R.drawable.shape_rec_df_r10} else{R.drawable.shape_rec_cb_r10})
                status.setTextColor(ContextCompat.getColor(mContext, if (state == "2"){R.color.color_26}else{R.color.color_ff7c3c}))
                status.text = item.received_state_text
            }

            helper.setText(R.id.tv_serial_number,"流水号："+item.trace_no)
                    .setText(R.id.tv_date,item.date)
                    .setGone(R.id.tv_online_pay, item.is_online_order() == "1" && item.received_state == "2")
                    .setText(R.id.tv_custom_name,item.custom_name)
                    .setText(R.id.tv_product_name,item.product_name)
                    .setText(R.id.tv_paid_amount,"已收："+item.received_amount)
                    .setText(R.id.tv_owed,item.owed_amount)
                    .setTextColor(R.id.tv_owed,ContextCompat.getColor(mContext,if (NumberUtils.toDouble(item.owed_amount) > 0){R.color.color_ed}else{R.color.color_2f}))
                    .setGone(R.id.tv_revoke, "2" != item.received_state && !item.isSign() && item.state != "7" && !item.custom_id.isNullOrEmpty() && item.custom_id != "0")
                    .setGone(R.id.iv_check_signature, item.isSign())
                    .setGone(R.id.tv_notic, "2" != item.received_state && !item.isSign() && item.is_send_msg() == "1")
                    .addOnClickListener(R.id.tv_revoke)
        }

    }

}

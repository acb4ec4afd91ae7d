/*
 * Fills one owed-order row from OwedOrderListBean in a single chained call and registers the
 * revoke view so its taps reach the adapter's child-click listener.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.OwedOrderListBean
import com.solsarex.saas.easy.utils.NumberUtils

class OwedOrderListAdapter(data: MutableList<OwedOrderListBean>?) : BaseQuickAdapter<OwedOrderListBean, BaseViewHolder>(R.layout.item_owed_order_list, data) {

    override fun convert(helper: BaseViewHolder, item: OwedOrderListBean?) {
        if(item != null){
            helper.setText(R.id.tv_create_time, item.create_time)
                    .setText(R.id.tv_customer_name, item.custom_name)
                    .setText(R.id.tv_order_amount, NumberUtils.toStringDecimal(item.amount))
                    .setText(R.id.tv_notice, "备注：${item.note}")
                    .setGone(R.id.tv_revoke, !item.isSign && item.received_state != "2")
                    .setGone(R.id.tv_notic, !item.isSign && item.is_send_msg == "1" && item.received_state != "2")
                    .setGone(R.id.iv_check_signature, item.isSign)
                    .addOnClickListener(R.id.tv_revoke)
        }
    }
}

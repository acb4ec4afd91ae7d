/*
 * Fills an owed customer row with the creation time, customer name and amount followed by the yuan
 * sign; a null item leaves the row as it was.
 */
package com.solsarex.saas.easy.activity.customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.OwedCustomerListBean

class IncomeowedListAdapter(data: List<OwedCustomerListBean>?) : BaseQuickAdapter<OwedCustomerListBean, BaseViewHolder>(R.layout.item_owed_customer_list, data) {
    override fun convert(helper: BaseViewHolder, item: OwedCustomerListBean?) {
        item?.let {
            // The serial number view is always hidden here, while OwedCustomerListAdapter shows it
            // when a trace number exists.
            helper.setText(R.id.tv_receipt_date, it.create_time).
                    setText(R.id.tv_name, it.custom_name).
                    setText(R.id.tv_money, "${it.amount}元").
                    setGone(R.id.tv_serial_number, false)
        }
    }
}

/*
 * Fills an owed customer row with date, name, owed amount followed by the yuan sign, and a serial
 * number line that shows only when the item has a trace number.
 */
package com.solsarex.saas.easy.activity.customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.OwedCustomerListBean

class OwedCustomerListAdapter(data: List<OwedCustomerListBean>?) : BaseQuickAdapter<OwedCustomerListBean, BaseViewHolder>(R.layout.item_owed_customer_list, data) {

    override fun convert(helper: BaseViewHolder, item: OwedCustomerListBean?) {
        item?.let {
            // setGone shows the view when its flag is true, so a trace_no of "A1" shows "流水号:A1",
            // while null or "" hides the line.
            helper.setText(R.id.tv_receipt_date, it.date).
                    setText(R.id.tv_name, it.name).
                    setText(R.id.tv_money, "${it.owed_amount}元").
                    setText(R.id.tv_serial_number, "流水号:" + it.trace_no).
                    setGone(R.id.tv_serial_number, !it.trace_no.isNullOrEmpty())
        }
    }

}

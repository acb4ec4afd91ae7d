/*
 * Shows each payment category with its name and a type label chosen from type, shows the hide icon
 * for some rows, and routes taps on the edit icon to the adapter's child-click listener.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PaymentCategoryBean

class PaymentCategoryManagerAdapter(data: MutableList<PaymentCategoryBean>?) : BaseQuickAdapter<PaymentCategoryBean, BaseViewHolder>(R.layout.item_payment_category_manager, data){

    override fun convert(helper: BaseViewHolder, item: PaymentCategoryBean?) {
          if(item != null){
              helper.setText(R.id.tv_category_name,item.name)
                      .setText(R.id.tv_payment_type,if (item.type == "1"){"收入"}else{"支出"})
                      .setGone(R.id.iv_hide, item.state == "1")
                      .addOnClickListener(R.id.iv_edit)
          }
    }
}

/*
 * Binds the same name and type label as the manager list, but extends BaseItemDraggableAdapter so
 * rows can be dragged to reorder once dragging is enabled through the library.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PaymentCategoryBean

class PaymentCategorySortAdapter(data: MutableList<PaymentCategoryBean>?) : BaseItemDraggableAdapter<PaymentCategoryBean, BaseViewHolder>(R.layout.item_payment_category_sort, data){

    override fun convert(helper: BaseViewHolder, item: PaymentCategoryBean?) {
        if(item != null){
            helper.setText(R.id.tv_category_name,item.name)
                    .setText(R.id.tv_payment_type,if (item.type == "1"){"收入"}else{"支出"})
        }
    }
}

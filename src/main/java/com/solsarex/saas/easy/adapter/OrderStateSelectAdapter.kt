/*
 * Shows each string of the list as the text of one option row; a null item is skipped, so its
 * recycled row keeps its previous text.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R

class OrderStateSelectAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_state_select, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        if(item!=null){
            helper.setText(R.id.tv_content,item)
        }
    }
}

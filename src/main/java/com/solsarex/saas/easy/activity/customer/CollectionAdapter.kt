/*
 * Binds each string item to the tv_content text of an item_dialog_collection row.
 */
package com.solsarex.saas.easy.activity.customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R

class CollectionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_collection){

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_content, item)
    }
}

/*
 * Shows each CostTypeBean in a list row by setting only its name into the content text view; no
 * other field is bound.
 */
package com.solsarex.saas.easy.activity.charges

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.CostTypeBean

class CategorySelectAdapter: BaseQuickAdapter<CostTypeBean, BaseViewHolder>(R.layout.item_order_state_select) {

    override fun convert(helper: BaseViewHolder, item: CostTypeBean) {
       helper.setText(R.id.tv_content, item.name)
    }
}

/*
 * Lists cost categories and marks the row whose payment_type_id matches selectId.
 */
package com.solsarex.saas.easy.activity.charges

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.CostTypeBean

class IncomeCategorySelectAdapter(data: MutableList<CostTypeBean>) :
        BaseQuickAdapter<CostTypeBean, BaseViewHolder>(R.layout.item_account_select, data) {

    /**
     * Assigning this does not redraw rows already shown; a row changes only on its next bind.
     */
    var selectId: String? = null
    override fun convert(helper: BaseViewHolder, item: CostTypeBean?) {
        item?.let {
            // A null or empty selectId marks no row.
            helper.setText(R.id.tv_name, it.name).setGone(R.id.iv_select,(!selectId.isNullOrEmpty() && selectId == it.payment_type_id))
        }
    }
}

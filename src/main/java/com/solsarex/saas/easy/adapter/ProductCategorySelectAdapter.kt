/*
 * Lists categories by name and shows the tick icon only on the row whose cate_id equals selectId.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.CategoryBean

class ProductCategorySelectAdapter(data: MutableList<CategoryBean>?) : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_product_category_select, data) {

    /**
     * Null or empty means no row is ticked. Rows reflect a change only after the caller notifies
     * the adapter.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CategoryBean?) {
        // The if has no braces, but the chained call is a single expression, so both setText and
        // setGone are skipped for a null item.
        if(item !=null)
        helper.setText(R.id.tv_category_name, item.name)
                .setGone(R.id.iv_select,!selectId.isNullOrEmpty() && selectId == item.cate_id)
    }
}

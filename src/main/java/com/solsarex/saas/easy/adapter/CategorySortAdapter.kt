/*
 * Binds the gray-count category label inside a draggable adapter, so the rows can be reordered by
 * dragging once the caller enables it. The list is mutable so that moves can change its order.
 */
package com.solsarex.saas.easy.adapter

import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.CategoryBean

class CategorySortAdapter(data: MutableList<CategoryBean>?) : BaseItemDraggableAdapter<CategoryBean, BaseViewHolder>(R.layout.item_category_sort, data) {

    override fun convert(helper: BaseViewHolder, item: CategoryBean?) {
        val view = helper.getView<TextView>(R.id.tv_category_name)
        if (item != null) {
            // Html.fromHtml renders the name followed by the count in full-width parentheses, with
            // the count in gray.
            view.text = Html.fromHtml(item.name + "<font color='#888888'>（" +
                    item.product_num + "）</font>")
        }

    }
}

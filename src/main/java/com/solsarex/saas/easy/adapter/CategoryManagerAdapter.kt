/*
 * Renders category rows with the product count in gray after the name. It shows iv_hide for
 * categories in state "1" and sends iv_edit taps to the child-click listener.
 */
package com.solsarex.saas.easy.adapter

import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.CategoryBean

class CategoryManagerAdapter(data: List<CategoryBean>?) : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_category_manager, data) {

    override fun convert(helper: BaseViewHolder, item: CategoryBean?) {
        val view = helper.getView<TextView>(R.id.tv_category_name)
        if (item != null) {
            // For name "Tea" and product_num 12, the label reads Tea（12）, with the parenthesised
            // count in gray.
            view.text = Html.fromHtml(item.name + "<font color='#888888'>（" +
                    item.product_num + "）</font>")
            // iv_hide is visible only when state is "1" and is gone otherwise.
            helper.setGone(R.id.iv_hide, item.state == "1")
                    .addOnClickListener(R.id.iv_edit)
        }

    }
}

/*
 * Binds product rows: is_fixed picks the type icon and the unit text, then the name and a
 * price-per-unit string are set.
 */
package com.solsarex.saas.easy.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ProductListBean
import com.solsarex.saas.easy.utils.NumberUtils

class ProductManagerAdapter(data: MutableList<ProductListBean>?) : BaseQuickAdapter<ProductListBean, BaseViewHolder>(R.layout.item_product_manager, data) {
    override fun convert(helper: BaseViewHolder, item: ProductListBean?) {
        val tv_product_type = helper.getView<ImageView>(R.id.iv_product_type)
        // Holds the unit text chosen by the when below; if item is null nothing is bound at all.
        var uint = ""
        if (item != null) {
            // "1" uses the product's own unit_name. "2" and every other value both take the unit
            // from weight_unit and differ only in the icon.
            when(item.is_fixed){
                //定量
                "1" -> {
                    tv_product_type.setImageResource(R.mipmap.ic_good_fixed)
                    uint = item.unit_name
                }
                // 散装
                "2" -> {
                    tv_product_type.setImageResource(R.mipmap.ic_good_bulk)
                    // weight_unit "1" picks the first weight label; any other value, including
                    // null, picks the second.
                    uint = if (item.weight_unit == "1") "公斤" else "斤"
                }
                else -> {
                    tv_product_type.setImageResource(R.mipmap.ic_good_calibration)
                    uint = if (item.weight_unit == "1") "公斤" else "斤"
                }
            }

            helper.setText(R.id.tv_customer_name, item.name)
                    .setText(R.id.tv_price, "${NumberUtils.toStringDecimal(item.price)}元/${uint}")
        }

    }
}

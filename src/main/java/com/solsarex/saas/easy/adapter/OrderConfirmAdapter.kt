/*
 * Lists an order's products for confirmation. Rows are numbered from 1, and the quantity and
 * unit-price text are built from is_fixed. The type field decides whether the delete icon shows.
 * Its click is registered in every case so that taps reach the adapter's item-child click
 * listener.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.utils.NumberUtils

class OrderConfirmAdapter(data: MutableList<ProductBean>?) :
        BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_order_confirm, data) {

    /**
     * Read on each bind, so a change shows only after the rows are rebound.
     */
    var type = 0 // 为 0 或 2 时显示删除按钮

    override fun convert(helper: BaseViewHolder, item: ProductBean?) {
        if (item == null) {
            return
        }
        // "1" counts packages in unit_name and "2" counts weight in weight_unit_name. Any other
        // value joins the package part and then the weight part, and prices per weight unit.
        val number: String
        val unitName : String?
        when(item.`is_fixed`) {
            "1" -> {
                number = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
                unitName = item.unit_name
            }
            "2" -> {
                number = NumberUtils.toStringDecimal(item.weight) + item.weight_unit_name
                unitName = item.weight_unit_name
            }
            else -> {
                number = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name +
                        NumberUtils.toStringDecimal(item.weight) + item.weight_unit_name
                unitName = item.weight_unit_name
            }
        }
        // layoutPosition 0 shows as "1." before the name. tv_edit is always hidden.
        helper.setText(R.id.tv_good_name, "${helper.layoutPosition + 1}.${item.name}")
                .setText(R.id.tv_number, "数量：$number")
                .setText(R.id.tv_price, "单价：${NumberUtils.toStringDecimal(item.price)}元/$unitName")
                .setText(R.id.tv_amount, "小计：¥${NumberUtils.toStringDecimal(item.amount)}")
                .setGone(R.id.iv_delete, type == 0 || type == 2).setGone(R.id.tv_edit, false)
                .addOnClickListener(R.id.iv_delete)
    }
}

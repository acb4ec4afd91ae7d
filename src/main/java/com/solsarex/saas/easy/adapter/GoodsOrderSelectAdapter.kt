/*
 * Binds products on the order-entry screen. Each row shows the name and an icon picked from
 * is_fixed. It gets a highlighted background when GoodUtil.isSameGood matches it against any
 * product in selectList.
 */
package com.solsarex.saas.easy.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.utils.GoodUtil

/**
 * 开单界面选择商品
 */
class GoodsOrderSelectAdapter(data: MutableList<ProductBean>?) : BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_good_order_select, data) {

    private var isSelect = false

    /**
     * Chosen products, read on each bind; rows repaint only when they are rebound after this list
     * changes.
     */
    var selectList = ArrayList<ProductBean>()

    override fun convert(helper: BaseViewHolder, item: ProductBean?) {
        val llRoot = helper.getView<LinearLayout>(R.id.ll_root)
        val ivProductType = helper.getView<ImageView>(R.id.iv_product_type)
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_good_name, item.name)

        // "1" and "2" pick the fixed and bulk icons; any other value falls to the calibration
        // icon.
        when(item.is_fixed) {
            "1" -> ivProductType.setImageResource(R.mipmap.ic_good_fixed)
            "2" -> ivProductType.setImageResource(R.mipmap.ic_good_bulk)
            else -> ivProductType.setImageResource(R.mipmap.ic_good_calibration)
        }
        // Cleared before the scan because the field still holds the previous row's result.
        isSelect = false
        for (select in selectList) {
            if (GoodUtil.isSameGood(item,select)) {
                isSelect = true
                break
            }
        }
        if (isSelect) {
            llRoot.setBackgroundResource(R.drawable.shape_rec_str_26_fc_r4)
        } else {
            llRoot.setBackgroundResource(R.drawable.shape_rec_f5_r4)
        }
    }
}

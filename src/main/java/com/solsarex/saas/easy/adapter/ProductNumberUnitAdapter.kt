/*
 * Shows unit choices and gives the row at checkPosition the bordered background instead of the
 * plain one.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ProductNumberUnitBean

class ProductNumberUnitAdapter(data: MutableList<ProductNumberUnitBean>?) : BaseQuickAdapter<ProductNumberUnitBean, BaseViewHolder>(R.layout.item_product_number_unit, data){

    /**
     * -1 means no unit is highlighted. Any other value is compared to layoutPosition, so the
     * caller sets it and refreshes the rows.
     */
    var checkPosition = -1

    override fun convert(helper: BaseViewHolder, item: ProductNumberUnitBean?) {
        if (item != null){
            helper.setText(R.id.tv_unit,item.name)
                    .setBackgroundRes(R.id.tv_unit,if (helper.layoutPosition != checkPosition){R.drawable.shape_rec_f0_r16}else{R.drawable.shape_rec_str_26_fc_r16})
        }
    }
}

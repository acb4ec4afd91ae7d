/*
 * Serializable product line item whose quantity, weight, price and amount are stored as nullable
 * strings. getTotalAmount passes the stored values through NumberUtils.toString and multiplies
 * price by either the package count or the weight, with TransformUtil deciding from is_fixed which
 * one applies.
 */
package com.solsarex.saas.easy.bean

import com.google.gson.annotations.SerializedName
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TransformUtil

import java.io.Serializable

class ProductBean : Serializable {

    /**
     * 商品id
     */
    var id: String? = null

    /**
     * 商品名称
     */
    var name: String? = null

    /**
     * 固定单位
     */
    var fixed_name: String? = null

    /**
     * 数量
     */
    @SerializedName("package")
    var packageValue: String? = null

    /**
     * 单价
     */
    var price: String? = null

    /**
     * 单位名
     */
    var unit_name: String? = null

    /**
     * 重量
     */
    var weight: String? = null

    /**
     * 金额
     */
    var amount: String? = null
    var product_id: String? = null

    var unit_id: String? = null
    var weight_unit: String? = null
    var price_unit_name: String? = null

    var cate_id: String? = null

    var is_fixed: String? = null
    var weight_unit_name: String? = null

    // 固定单位按件数计价，否则按重量计价
    fun getTotalAmount(): Double {
        val count = NumberUtils.toString(packageValue)
        val weight = NumberUtils.toString(this.weight)
        val price = NumberUtils.toString(this.price)
        // Only one of count or weight is used. For example, a fixed product with package 3, weight
        // 10 and price 2 computes mul(3, 2), and the weight is ignored.
        return if (TransformUtil.isFixed(is_fixed))
            NumberUtils.mul(count, price)
        else NumberUtils.mul(weight, price)

    }
}

package com.solsarex.saas.easy.bean

/**
 * A product as the edit screen loads it: name, count unit, shop category (cate_), classify
 * (category_), state ("0" on sale), weight unit ("1" 公斤, "2" 斤) and price. The attribute
 * is_fixed ("1" 定装, "2" 散装, else 非标定) is read through is_fixed().
 */
class ProductDetailBean {
    var name: String? = null
    var unit_id: String? = null
    var unit_name: String? = null
    var cate_id: String? = null
    var cate_name: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var state: String? = null
    var weight_unit: String? = null
    var price: String? = null
    private var is_fixed: String? = null

    fun is_fixed(): String? {
        return is_fixed
    }
}

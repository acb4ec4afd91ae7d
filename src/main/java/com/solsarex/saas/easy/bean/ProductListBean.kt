package com.solsarex.saas.easy.bean

/**
 * One row of the product list: is_fixed "1" 定装, "2" 散装, else 非标定; weight_unit "1" 公斤,
 * "2" 斤.
 */
class ProductListBean {
    var product_id: String? = null
    var name: String? = null
    var price: String? = null
    var is_fixed: String? = null
    var weight_unit: String? = null
    var unit_name: String = ""
}

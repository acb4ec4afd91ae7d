/*
 * Mutable holder for a product's save fields; each is a nullable string that stays null until set.
 */
package com.solsarex.saas.easy.http.params

class ProductSaveParams {
    var product_id: String? = null
    var name: String? = null
    var category_id: String? = null
    var cate_id: String? = null
    var price: String? = null
    var unit_id: String? = null
    var weight_unit: String? = null
    var is_fixed: String? = null
    var state: String? = null
}

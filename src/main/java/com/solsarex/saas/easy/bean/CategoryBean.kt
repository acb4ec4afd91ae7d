package com.solsarex.saas.easy.bean

/**
 * A shop's product category (分类): its id, name, state ("0" shown, "1" hidden) and how many
 * products it holds. The two-argument form builds the fixed entries of the goods list.
 */
class CategoryBean(var cate_id: String? = null, var name: String? = null) {
    var state: String? = null
    var product_num: String? = null
}

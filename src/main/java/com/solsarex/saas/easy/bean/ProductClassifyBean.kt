package com.solsarex.saas.easy.bean

/**
 * A product classify (类目) of the two-level list, with the pinyin its index letter comes from.
 */
class ProductClassifyBean {
    var category_id: String? = null
    var name: String? = null
    var pinyin: String? = null
}

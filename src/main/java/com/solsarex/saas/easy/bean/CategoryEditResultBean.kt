/*
 * Mutable holder of three nullable string ids, each null until assigned.
 */
package com.solsarex.saas.easy.bean

class CategoryEditResultBean {

    var cate_id: String? = null
    var unit_id: String? = null
    var payment_type_id: String? = null
}

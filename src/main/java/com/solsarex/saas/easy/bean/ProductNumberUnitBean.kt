package com.solsarex.saas.easy.bean

/**
 * A count unit (数量单位) a product can be sold in, such as 箱 or 件.
 */
class ProductNumberUnitBean {
    var unit_id: String? = null
    var name: String? = null
}

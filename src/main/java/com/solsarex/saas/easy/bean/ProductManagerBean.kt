/*
 * Product list plus counts of all, on-sale and halted products, each count a nullable String.
 */
package com.solsarex.saas.easy.bean

class ProductManagerBean {
    var count: Count? = null
    var list: List<ProductListBean>? = null

    class Count {
        // 全部
        var all: String? = null
        // 上架
        var on_sale: String? = null
        // 下架
        var halt_sale: String? = null
    }
}

/*
 * Treats two products as the same good when their product_id values are equal.
 */
package com.solsarex.saas.easy.utils

import com.solsarex.saas.easy.bean.ProductBean

/**
 * 商品相关方法
 */
object GoodUtil {
    fun isSameGood(goodsItem: ProductBean, item: ProductBean): Boolean {
        return goodsItem.product_id == item.product_id
    }
}

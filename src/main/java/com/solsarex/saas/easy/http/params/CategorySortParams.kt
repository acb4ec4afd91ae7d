/*
 * Carries category ids whose list order gives the requested sort order.
 */
package com.solsarex.saas.easy.http.params

class CategorySortParams {
    var cate_ids: MutableList<String>? = null //  分类id数组  按顺序排列
}

/*
 * Holds a list of items of any type together with several totals, each kept as a nullable string.
 */
package com.solsarex.saas.easy.common.entity

class ListData<T> {
    var list: List<T>? = null
    var total_amount: String? = null
    var total_count: String? = null
    var total_summary: String? = null
    var total_in_amount: String? = null
    var total_out_amount: String? = null
}

/*
 * Carries payment type ids whose list order gives the requested sort order.
 */
package com.solsarex.saas.easy.http.params

class PaymentSortParams {
    var payment_type_ids: MutableList<String>? = null //  支付方式id数组  按顺序排列
}

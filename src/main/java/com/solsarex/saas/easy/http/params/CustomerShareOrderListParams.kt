package com.solsarex.saas.easy.http.params

/**
 * One owed order in a shared customer statement (CustomerShareOrderParams.order_list).
 */
class CustomerShareOrderListParams {
    var order_id: String? = null
    var order_type: String? = null
}

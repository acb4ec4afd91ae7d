package com.solsarex.saas.easy.http.params

import java.io.Serializable

/**
 * One owed order settled by a receipt (CustomerReceiptParams.order_list). Serializable because the
 * receipt params travel as an Intent extra.
 */
class CustomerReceiptOrderParams : Serializable {
    var order_id: String? = null
    var order_type: String? = null
}

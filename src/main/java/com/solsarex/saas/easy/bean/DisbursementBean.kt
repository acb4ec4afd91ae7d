package com.solsarex.saas.easy.bean

import java.io.Serializable

/**
 * One advance-cost line (垫付费用) of a sales order: its expense category and amount. It travels in
 * an order as other_amount.
 */
class DisbursementBean : Serializable {
    var payment_type_id: String? = null
    var payment_type_name: String? = null
    var amount: String? = null
}

package com.solsarex.saas.easy.bean

import java.io.Serializable

/**
 * One row of the customer debt list (/getCustomOwedList: date, name, owed_amount, trace_no) or of
 * the collected old debts (/getReceiptList: create_time, custom_name, amount).
 */
class OwedCustomerListBean : Serializable {
    var date: String? = null
    var name: String? = null
    var owed_amount: String? = null
    var trace_no: String? = null
    var create_time: String? = null
    var custom_name: String? = null
    var amount: String? = null
}

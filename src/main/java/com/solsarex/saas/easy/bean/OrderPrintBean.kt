/*
 * Holds the data for printing one sales order: the seller's user and business details, and the
 * order's sell information with its product lines. Every scalar field is a nullable String
 * defaulting to null, so amounts, dates and states stay as text.
 */
package com.solsarex.saas.easy.bean

class OrderPrintBean {
    var user_info: PrintUserBean? = null
    var sell_info: PrintSellInfo? = null

    class PrintUserBean {
        var user_name: String? = null
        var business_phone: String? = null
        var contact_people: String? = null
        var address: String? = null
        var company_name: String? = null
    }

    class PrintSellInfo {
        var sell_id: String? = null
        var order_no: String? = null
        var trace_no: String? = null
        var date: String? = null
        var custom_name: String? = null
        var custom_phone: String? = null
        var note: String? = null
        var total_amount: String? = null
        var floor_amount: String? = null
        var owed_amount: String? = null
        var account_id: String? = null
        var account_name: String? = null
        var product_total_amount: String? = null
        var received_amount: String? = null
        var received_state_text: String? = null
        var received_state: String? = null
        var custom_id: String? = null
        var state: String? = null
        var products: ArrayList<ProductBean>? = null
        /**
         * Unlike the other fields, this starts as an empty list, so it can be iterated without a
         * null check.
         */
        var actions: ArrayList<String> = ArrayList()
    }
}

/*
 * Summarises one order row with customer, amounts, receipt and sign states; the online and message
 * flags stay private behind getter and setter pairs.
 */
package com.solsarex.saas.easy.bean

class OrderListBean {
    var custom_id: String? = null
    var custom_name: String? = null
    var date: String? = null
    /**
     * Private, reached only through is_online_order() and set_online_order().
     */
    private var is_online_order: String? = null
    //短信开关
    private var is_send_msg: String? = null
    var owed_amount: String? = null
    //客户电话
    var phone: String? = null
    var product_name: String? = null
    var received_amount: String? = null
    var received_state: String? = null
    var received_state_text: String? = null
    var sell_id: String? = null//销售单id
    var sign_status: String? = null
    var state: String? = null//状态
    var trace_no: String? = null

    /**
     * Returns the raw message flag; unlike sign status, no Boolean helper reads it.
     */
    fun is_send_msg(): String? {
        return is_send_msg
    }

    fun set_send_msg(is_send_msg: String?) {
        this.is_send_msg = is_send_msg
    }

    fun isSign(): Boolean {
        // Signed only when sign_status is exactly "1"; null counts as unsigned.
        return sign_status == "1"
    }

    fun is_online_order(): String? {
        return is_online_order
    }

    fun set_online_order(is_online_order: String?) {
        this.is_online_order = is_online_order
    }
}

package com.solsarex.saas.easy.bean

import java.io.Serializable

/**
 * One recorded debt in the history list. is_send_msg "1" marks a signature SMS already sent;
 * received_state "2" a debt fully collected.
 */
class OwedOrderListBean : Serializable {
    var id: String? = null
    var custom_id: String? = null
    var phone: String? = null
    var custom_name: String? = null
    var create_time: String? = null
    var amount: String? = null
    var note: String? = null
    var received_state: String? = null
    var is_send_msg: String? = null
    var sign_status: String? = null

    /**
     * Signed by the customer: sign_status "1", as in CustomerOwedDetails.
     */
    val isSign: Boolean
        get() = "1" == sign_status
}

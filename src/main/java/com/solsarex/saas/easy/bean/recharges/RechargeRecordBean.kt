/*
 * Holds one recharge order record and turns its status and type codes into display text.
 */
package com.solsarex.saas.easy.bean.recharges

import java.io.Serializable

class RechargeRecordBean : Serializable{
    var certification_num: String? = null
    var create_time: String? = null
    var order_id: String? = null
    // falls back to total_amount when no pay amount is set
    var pay_amount: String? = null
        get() = field ?: total_amount
    var pay_client: String? = null
    var pay_id: String? = null
    var pay_status: String? = null
    var pay_time: String? = null
    var pay_type: String? = null
    var sign_num: String? = null
    var total_amount: String? = null
    var update_time: String ? = null
    var user_id: String? = null
    var user_service_idid: String? = null
    var order_sn: String ="CZ398403848038490"
    /**
     * Any status other than "1", null included, shows as payment failed.
     */
    fun getPay_state_text(): String{
        return if (pay_status == "1") "已支付" else "支付失败"
    }

    /**
     * Uses the same "1" check as getPay_state_text, so the flag and the label agree.
     */
    fun isPayed(): Boolean {
        return pay_status == "1"
    }
    /**
     * A code of "2" gives WeChat and "1" gives Alipay; any other code or null gives an empty
     * string.
     */
    fun getPay_type_text(): String {
        return if (pay_type == "2") "微信"
        else if (pay_type == "1") "支付宝"
        else ""
    }
}

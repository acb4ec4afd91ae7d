/*
 * Carries an order's payment ids, status and type, with an ali_pay_data string and a wx_pay_data
 * object.
 */
package com.solsarex.saas.easy.bean.recharges

class PayInfoBean {
    var ali_pay_data: String? =null
    var order_id: String? = null
    var pay_id: String? = null
    var pay_status: String? = null
    var pay_type: String? = null
    var wx_pay_data: com.solsarex.saas.easy.bean.recharges.PayData? = null
}

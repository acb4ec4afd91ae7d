package com.solsarex.saas.easy.bean.recharges

import java.io.Serializable

/**
 * One use of the e-sign package (GET /signCharge/getSignList or getCertList): the order signed or
 * the customer certified, and when.
 */
class PackageUseRecordBean : Serializable {
    var order_no: String? = null
    var deal_user_name: String? = null
    var create_time: String? = null
    var order_type: String? = null
    var order_id: String? = null
}

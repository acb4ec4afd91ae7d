package com.solsarex.saas.easy.http.params

import java.io.Serializable

/**
 * Filter of the recharge records (RechargeRecordFilterActivity): pay type, pay state and date
 * range; null means all.
 */
class RechargeRecordFilterParams : Serializable {
    var pay_type: String? = null
    var pay_state: String? = null
    var startDate: String? = null
    var endDate: String? = null
}

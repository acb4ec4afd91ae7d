/*
 * Serializable summary of owed-customer figures; every count and amount is kept as a nullable
 * String.
 */
package com.solsarex.saas.easy.bean

import java.io.Serializable

class OwedCustomerTotal : Serializable {
    /** 欠款总额  */
    var owed_amount: String? = null
    // 销售总额
    var amount: String? = null
    // 客户总数
    var custom_count: String? = null
    // 订单累计数
    var order_count: String? = null
}

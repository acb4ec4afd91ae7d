/*
 * Plain holder of today's trading and apply-status values, all kept as nullable strings.
 */
package com.solsarex.saas.easy.bean.wallet

class TodayTrading {
    var apply_status: String? = null
    var apply_id: String? = null
    var incomeNums: String? = null
    var settledAmount: String? = null
    var tradeAmount: String? = null
    var state: String? = null
    var income: String? = null
}

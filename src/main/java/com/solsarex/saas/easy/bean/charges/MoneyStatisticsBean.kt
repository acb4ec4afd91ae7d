/*
 * Fund-flow totals per account: incoming and outgoing amounts plus a summary, all as strings.
 */
package com.solsarex.saas.easy.bean.charges

//资金流水统计
class MoneyStatisticsBean {
    var account_id: String? = null
    var in_amount: String? = null
    var name: String? = null
    var out_amount: String? = null
    var summary: String? = null
}

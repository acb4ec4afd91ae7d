/*
 * Holds a date with a total and an owed amount, all nullable strings.
 */
package com.solsarex.saas.easy.bean

class LineChartMarkerBean {
    var date: String? = null
    var total_amount: String? = null//实际销售额
    var owed_amount: String? = null//欠款金额
}

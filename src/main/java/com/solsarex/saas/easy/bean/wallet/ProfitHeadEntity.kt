/*
 * Plain holder of three profit figures as floats, each defaulting to 0.
 */
package com.solsarex.saas.easy.bean.wallet

class ProfitHeadEntity {
    var allProfit: Float = 0.toFloat()
    var yesterdayProfit: Float = 0.toFloat()
    var profitRatio: Float = 0.toFloat()
}

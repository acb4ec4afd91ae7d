/*
 * Plain holder of three rebate figures as floats, each defaulting to 0.
 */
package com.solsarex.saas.easy.bean.wallet

class RebateHeadEntity {
    var rebateRatio: Float = 0.toFloat()
    var allRebate: Float = 0.toFloat()
    var yesterdayRebate: Float = 0.toFloat()
}

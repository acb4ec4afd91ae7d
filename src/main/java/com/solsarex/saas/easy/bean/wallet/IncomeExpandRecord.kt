/*
 * Describes one wallet transaction record as a serializable bean. Its fields are mostly nullable
 * strings, so any field the incoming data omits stays null instead of failing. A companion
 * function turns the numeric pay type into a fixed Chinese display label without needing an
 * instance.
 */
package com.solsarex.saas.easy.bean.wallet

import java.io.Serializable

class IncomeExpandRecord : Serializable {
    var id: String? = null
    var createTime: String? = null
    var balanceTxnId: String? = null
    var txnType: String? = null
    var remark: String? = null
    var succeededAt: String? = null
    var tradeId: String? = null
    var tradeType: String? = null
    var orderNo: String? = null
    var tradeTypeStr: String? = null
    var bizType: Int? = null
    var bizTypeText: String? = null
    var bizName: String? = null
    var userId: String? = null
    var tradeUserId: String? = null
    var amount: String? = null
    var rate: String? = null
    var rateAmount: String? = null
    var rateAmountText: String? = null
    var rateText: String? = null
    var oldRateAmountText: String? = null
    var oldRateText: String? = null
    var isPending: Boolean = false
    /**
     * Unlike most fields this one is non-nullable with a default of 0, which getPayType treats as
     * an unknown code and maps to its final label.
     */
    var payType: Int = 0
    var payTypeText: String? = null
    var tradeUserName: String? = null
    var tradeUserNameHead: String? = null
    var tradeUserRemark: String? = null
    var productTypeName: String? = null
    var receivedMoney: String? = null
    var applicationStatus: String? = null
    var applicationStatusText: String? = null
    var storeName: String? = null
    var content: String? = null

    var bizStatus: String? = null
    var bizStatusText: String? = null
    var tradeStatus: String? = null
    var currentRefundId: String? = null
    var currentRefundStatusText: String? = null
    var refundReason: String? = null
    var originallyId: String? = null
    var isRefund: Int = 0 //0->非退款订单   1->退款订单
    var successAt: String? = null    //到账时间
    var finishedAt: String? = null    //完成时间
    var aging: String? = null
    var agingText: String? = null

    companion object {
        /**
         * Compares payType against 1, 2 and 3 in order. Every other value, such as 0, 4 or a
         * negative number, falls through to the last label, so an unknown code never fails.
         */
        fun getPayType(payType: Int): String {
            return if (payType == 1) {
                "余额"
            } else if (payType == 2) {
                "微信"
            } else if (payType == 3) {
                "支付宝"
            } else {
                "银行卡"
            }
        }
    }
}

package com.solsarex.saas.easy.bean.wallet

class Balance {
    /**
     * Amounts are strings and may be null.
     */
    var expensingAmount: String? = null //冻结中金额
    var pendingAmount: String? = null //待结算金额
    var frozenSettledAmount: String? = null //冻结结算中
    var settledAmount: String? = null //可结算金额
    //签约加盟信息
    var rebate: RebateHeadEntity? = null
    var profit: ProfitHeadEntity? = null
    //进件资料
    var isShowRebate: Int = 0 //0否否则为是
    var isShowProfit: Int = 0  //0否否则为是
}

/*
 * Mutable record for one settlement bank card; string fields default to null, while userId,
 * isDefault and isRecommend default to 0.
 */
package com.solsarex.saas.easy.bean.wallet

class BankCardInfo {
    var settleAcctId: String? = null
    var userId: Int = 0
    var mchId: String? = null
    var bankAcctType: String? = null
    var bankCode: String? = null
    var bankBranchCode: String? = null
    var bankAcctNo: String? = null
    var verifyStatus: String? = null
    var bankLogo: String? = null
    var bankColor: String? = null
    var isDefault: Int = 0
    var bankName: String? = null
    var remark: String? = null
    var isRecommend: Int = 0
}

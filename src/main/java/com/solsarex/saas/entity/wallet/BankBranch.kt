/*
 * Holds one bank branch, with codes linking it to its bank and city. getTarget gives the index
 * base class the branch name, or an empty string when the name is null.
 */
package com.solsarex.saas.entity.wallet

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

/**
 * 支行实体类
 */
class BankBranch : BaseIndexPinyinBean(), Serializable {
    var ylBankBranchCode : String? = null   // 支行编码
    var ylBankBranchName : String? = null   // 支行名称
    var ylBankCode : String? = null // 所属银行编码
    var ylCityCode : String? = null         // 所属城市编码

    override fun getTarget(): String {
        return ylBankBranchName?:""
    }
}

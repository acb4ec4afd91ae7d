/*
 * Bank code and name, serializable and usable in a pinyin index list.
 */
package com.solsarex.saas.easy.bean.wallet

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

open class BankInfo : BaseIndexPinyinBean(), Serializable {

    var bankCode: String? = null
    var bankName: String? = null

    /**
     * Feeds bankName to the index base class; a null name becomes an empty string.
     */
    override fun getTarget(): String {
        var target: String = bankName ?: ""
        return target
    }
}

/*
 * One income entry; amount defaults to 0 instead of null.
 */
package com.solsarex.saas.easy.bean.wallet

class IncomeEntity {
    var date: String? = null
    var amount :Float = 0f
    var remark: String? = null
    var title: String? = null
}

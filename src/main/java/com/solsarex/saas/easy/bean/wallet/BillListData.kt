/*
 * Extends ListBean of IncomeExpandRecord with bill totals; every total is a nullable string, left
 * unparsed.
 */
package com.solsarex.saas.easy.bean.wallet

import com.solsarex.saas.easy.bean.ListBean

class BillListData: ListBean<IncomeExpandRecord>() {
    var income: String? = null //总收入
    var expenditure: String? = null //总支出
    var makeCollections: String? = null //总收益
    var waitAmount: String? = null //待收总金额
    var receivedAmount: String? = null  //已收总金额
}

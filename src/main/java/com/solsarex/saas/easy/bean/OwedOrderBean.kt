package com.solsarex.saas.easy.bean

/**
 * One page of the recorded-debt history (/owedList): the rows plus the total owed and the number
 * of debts in the chosen range.
 */
class OwedOrderBean : ListBean<OwedOrderListBean>() {
    var total_owed_amount: String? = null
    var count: String? = null
}

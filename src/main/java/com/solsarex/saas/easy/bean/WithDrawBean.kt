/*
 * Carries withdrawal amounts, flags and a list of WithDrawRecord entries as nullable fields whose
 * accessors only store and return the value.
 */
package com.solsarex.saas.easy.bean

class WithDrawBean {
    /**
     * 是否可以提现：1=可以
     */
    var is_can_cash_out: String? = null
        get() = field
        set(value) {field = value}
    /**
     * Recomputed on each read, so it follows later writes; null or anything but "1" gives false.
     */
    val canCashOut: Boolean
        get() = is_can_cash_out == "1"

    var amount: String? = null
        get() = field
        set(value) {field = value}

    var cash_out_amount: String? = null
        get() = field
        set(value) {field = value}

    /**
     * 审核中提现总金额
     */
    var cash_audit_amount: String? = null
        get() = field
        set(value) {field = value}

    var cash_out_list: List<WithDrawRecord>? = null
        get() = field
        set(value) {field = value}

}

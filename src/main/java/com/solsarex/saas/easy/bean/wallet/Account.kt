/*
 * Mutable account holder; each field starts null, false or 0 until a constructor or caller sets
 * it.
 */
package com.solsarex.saas.easy.bean.wallet

/**
 * Description  ${账户实体}
 */
class Account {
    var id: String? = null
    var name: String? = null
    var select: Boolean = false
    var icon: Int = 0           //图标资源id
    var acctNo: String? = null  //银行卡号
    var bankName: String? = null
    var acctName: String? = null  //持卡人姓名

    constructor()
    constructor(id: String?, name: String?) {
        this.id = id
        this.name = name
    }
    /**
     * Also sets select; the two-argument form leaves it false.
     */
    constructor(id: String?, name: String?, select: Boolean) {
        this.id = id
        this.name = name
        this.select = select
    }

}

/*
 * Holds four nullable strings describing one area item.
 */
package com.solsarex.saas.easy.bean.wallet

class BankArea {
    var shortNo :String? = null
    var itemNo :String? = null
    var parentShortNo :String? = null
    var itemName :String? = null
}

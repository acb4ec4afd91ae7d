/*
 * Groups ChargeDetails entries under one date string; the list may be null.
 */
package com.solsarex.saas.easy.bean.charges

class ChargeList {
    var date: String? = null
    var list: List<ChargeDetails>? = null
}

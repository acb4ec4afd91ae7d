/*
 * Mutable holder for ID card name, number and validity dates.
 */
package com.solsarex.saas.easy.bean.wallet

class IdCardInfo {
    var name: String? = null
    var num: String? = null
    var start_date: String? = null
    var end_date: String? = null
}

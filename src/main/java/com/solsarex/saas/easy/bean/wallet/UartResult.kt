/*
 * Holds one nullable string, content, which stays null until set.
 */
package com.solsarex.saas.easy.bean.wallet

class UartResult {

    var content: String? = null
}

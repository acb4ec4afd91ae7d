/*
 * Serializable payment result: an integer state defaulting to 0, plus nullable text fields.
 */
package com.solsarex.saas.easy.bean.wallet

import java.io.Serializable

class PayState : Serializable {
    var state: Int = 0;
    var msg: String? = null;
    var name: String? = null
    var money: String? = null
}

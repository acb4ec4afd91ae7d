/*
 * Serializable holder of an account id and name, plus a checked flag starting false.
 */
package com.solsarex.saas.easy.bean

import java.io.Serializable

class AccountBean : Serializable {

    var account_id: String? = null
    var name: String? = null
    var isChecked: Boolean = false
}

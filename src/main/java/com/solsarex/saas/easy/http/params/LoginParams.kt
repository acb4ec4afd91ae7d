package com.solsarex.saas.easy.http.params

/**
 * JSON body of the account calls (login, register, password reset); unset fields are left out.
 * Also the answer of /clearCheckCode, which gives a [key].
 */
class LoginParams {
    var phone: String? = null
    var code: String? = null
    var password: String? = null
    var salt: String? = null
    var confirm_password: String? = null
    var key: String? = null
}

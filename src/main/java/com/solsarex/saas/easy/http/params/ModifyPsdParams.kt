/*
 * Carries password change fields, all nullable with null defaults, so callers can set any subset.
 */
package com.solsarex.saas.easy.http.params

data class ModifyPsdParams(
        var is_set_pwd:String? = null,
        var password:String? = null,//新密码
        var confirm_password:String? = null,
        var old_password:String? = null,//原密码
        var salt:String? = null
)

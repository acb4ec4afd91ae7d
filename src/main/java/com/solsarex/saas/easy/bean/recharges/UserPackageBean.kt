/*
 * Holds total and remaining certification and sign counts as nullable strings.
 */
package com.solsarex.saas.easy.bean.recharges

class UserPackageBean {
    var certification_num:String? = null
    var remaining_certification_num:String? = null
    var remaining_sign_num:String? = null
    var sign_num:String? = null
}

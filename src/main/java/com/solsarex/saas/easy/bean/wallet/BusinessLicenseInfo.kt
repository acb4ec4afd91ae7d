/*
 * Holds six nullable snake_case strings for one business license record.
 */
package com.solsarex.saas.easy.bean.wallet

class BusinessLicenseInfo {
    var reg_num: String? = null
    var name: String? = null
    var person: String? = null
    var establish_date: String? = null
    var valid_period: String? = null
    var address: String? = null
}

/*
 * Seven nullable snake_case strings; even success and is_fake are kept as strings, not booleans.
 */
package com.solsarex.saas.easy.bean.wallet

class BankCardInfoEntity {
    var bank_name: String? = null
    var card_num: String? = null
    var card_type: String? = null
    var request_id: String? = null
    var valid_date: String? = null
    var is_fake: String? = null
    var success: String? = null
}

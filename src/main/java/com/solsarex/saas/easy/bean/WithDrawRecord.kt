/*
 * One withdrawal record, with every field a nullable String defaulting to null.
 */
package com.solsarex.saas.easy.bean

//提现记录
class WithDrawRecord {
    var id: String? = null
    var state: String? = null
    var state_text: String? = null
    var cash_amount: String? = null
    var create_time: String? = null
}

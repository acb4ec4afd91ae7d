/*
 * Holds nullable string payment parameters; PayInfoBean keeps one of these in its wx_pay_data
 * field.
 */
package com.solsarex.saas.easy.bean.recharges

class PayData  {
    var appid: String? = null
    var noncestr: String? = null
    var package_value: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var prepaynoncestrid: String? = null
    var sign: String? = null
    var timestamp: String? = null
}

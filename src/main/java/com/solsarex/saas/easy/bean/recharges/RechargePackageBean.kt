package com.solsarex.saas.easy.bean.recharges

import java.io.Serializable

/**
 * An e-sign package of GET /signCharge/getServiceList: price, how many signatures and customer
 * certifications it holds, whether it is the free trial; `checked` marks the one picked on screen.
 */
class RechargePackageBean : Serializable {
    var id: String? = null
    var price: String? = null
    var sign_num: String? = null
    var certification_num: String? = null
    var experience: Boolean = false
    var checked: Boolean = false
}

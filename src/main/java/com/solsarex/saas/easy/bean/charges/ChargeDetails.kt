/*
 * Details of one receipt or payment: account, amount, dates, order link, payment type and attached
 * images, reusing ImageBean for the attachments.
 */
package com.solsarex.saas.easy.bean.charges

import com.solsarex.saas.easy.bean.customer.ImageBean

//收款或付款详情
class ChargeDetails {
    var account_id: String? = null
    var account_name: String? = null
    var amount: String? = null
    var create_time: String? = null
    var date: String? = null
    var id: String? = null
    /**
     * The list itself may be null, not only empty.
     */
    var images:List<ImageBean>? = null
    var local_date: String? = null
    var name: String? = null
    var note: String? = null
    var order_id: String? = null
    var order_type: String? = null
    var payment_type_name: String? = null
    var type: String? = null
}

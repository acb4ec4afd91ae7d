/*
 * Serializable receipt record for one customer transaction, holding amounts due and received as
 * strings, a payment status code and a selection flag. detail_list holds the orders that
 * CustomerExpandableItem turns into child tree nodes; it stays null unless filled in.
 */
package com.solsarex.saas.easy.bean.customer

import java.io.Serializable

class CustomerReceipt : Serializable {
    var receipt_id: String? = null
    var shop_name: String? = null
    var date: String? = null
    var receipt_user_name: String? = null//收款人
    var deal_type_id: String? = null //交易类型ID(0=销售单、2=期初单)
    var deal_type_name: String? = null //交易类型
    var custom_name: String? = null //顾客
    var deal_order_no: String? = null //交易单据编号
    var pay_status: String? = null    //交易状态 0=未付款、1=部分付、2=已付款
    var payment_type_name: String? = null
    var amount_receivable: String? = null //应收
    var amount_received: String? = null //已收
    var discount_amount: String? = null //折扣 ?
    var note: String? = null   //备注

    var checked //是否选中
            = false
    var amount_received_count: String? = null //本次收款
    var create_time: String? = null
    var is_online_order //是否线上交易订单
            : String? = null
    var detail_list //微信月结的详情单
            : List<CustomerReceiptOrder>? = null

}

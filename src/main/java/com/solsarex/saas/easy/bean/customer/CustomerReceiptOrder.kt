package com.solsarex.saas.easy.bean.customer

import java.io.Serializable

/**
 * Every field is a nullable String; numeric codes such as order_type and amounts stay as text.
 */
class CustomerReceiptOrder : Serializable {
    var deal_id: String? = null //交易ID
    var name: String? = null //交易类型
    var deal_type_id: String? = null //交易类型id
    var deal_type_name: String? = null //交易类型
    /**
     * Becomes the row text of a child expandable item; null is shown as an empty string.
     */
    var order_no //单据编号
            : String? = null
    var tdate: String? = null //交易时间
    var user_name: String? = null //客户名字
    var create_user_name: String? = null //操作员
    var sell_user_name: String? = null //扫码人
    var state_text: String? = null //待入账
    var amount: String? = null //应收款
    var order_pay_status_text: String? = null //已收款
    var order_pay_status: String? = null //未付款/待入账
    var create_time: String? = null //交易时间
    var order_type: String? = null //单据类型（610=销售，614=扫码单，616=买入单，617=收入单，618=支出单）
    var trace_no: String? = null //支付流水号
    var check_user_name: String? = null //审核人
    var recived_amount: String? = null //已收款
    var order_id: String? = null //订单id
    var id: String? = null //微信月结条目id
    var state_type: String? = null //待入账

}

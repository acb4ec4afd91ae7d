package com.solsarex.saas.easy.http.params

import java.io.Serializable

class CustomerReceiptParams : Serializable {
    var receipt_type: String? = null //  付款方式 1-单据 2-账户
    var account_id: String? = null //  账户id receipt_type 为账户必填
    var custom_id: String? = null //  客户id
    var custom_name: String? = null //  客户姓名 custom断开必填
    var is_online_order: String? = null //  是否线上订单 1是 0否 custom断开必填
    var order_list: MutableList<CustomerReceiptOrderParams>? = null// 欠款单据列表 receipt_type 为单据必填
    var ownd_amount: String? = null // 填补欠款的金额
    var discount_amount: String? = null // 减去欠款的金额
    var amount: String? = null //  收款金额
}

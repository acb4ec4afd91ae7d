package com.solsarex.saas.easy.http.params

class CustomerShareOrderParams {
    var receipt_type: String? = null//  付款方式 1-单据 2-账户
    var custom_id: String? = null//客户id
    var order_list: MutableList<CustomerShareOrderListParams>? = null // 订单列表
}

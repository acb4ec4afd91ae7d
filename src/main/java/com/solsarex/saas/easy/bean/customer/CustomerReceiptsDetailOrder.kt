package com.solsarex.saas.easy.bean.customer

/**
 * Amounts, dates and type codes are all kept as nullable strings.
 */
data class CustomerReceiptsDetailOrder (
    //金额
    var amount: String? = null,
    //批次/订单号
    var trace_no: String? = null,
    //批次/订单日期
    var date: String? = null,
    //商品名称
    var product_name: String? = null,
    //收款状态
    var received_state: String? = null,
    //单据类型 1批次  2订单
    var order_type: String? = null
)

/*
 * Holds one receipt's detail, meaning its id, amount, state and times, plus the order or batch
 * entries it covers.
 */
package com.solsarex.saas.easy.bean.customer

/**
 * Every field is a nullable string or list that defaults to null.
 */
data class CustomerReceiptsDetailBean(
    //交款单号
    var receipt_id: String? = null,
    //本次收款
    var amount_received: String? = null,
    var state: String? = null,
    //有效时间
    var expire_time: String? = null,
    //收款时间
    var date: String? = null,
    //是否在线下单
    var is_online_order: String? = null,
    //交款单详情列表
    var order_list: List<CustomerReceiptsDetailOrder>? = null
)

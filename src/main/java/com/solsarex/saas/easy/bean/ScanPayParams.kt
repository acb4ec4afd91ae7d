package com.solsarex.saas.easy.bean

/**
 * description 扫码支付参数实体类
 */
data class ScanPayParams(
        /*订单ID  销售单ID*/
        var sell_id: String? = null,
        /*收款单id 收款单ID*/
        var receipt_id: String? = null,
        var deal_id: String? = null,
        /*支付渠道*/
        var pay_type: String? = null,
        /*支付金额*/
        var total_amount: String? = null,
        /*支付方式*/
        var pay_method: String? = null,
        var auth_code: String? = null

)

package com.solsarex.saas.easy.bean

/**
 *  描述：扫码支付轮训状态接口
 */
data class ScanPayCheckEntity(
        /*支付id*/
        var pay_id: String? = null,
        var deal_id: String? = null,
        /*单据类型*/
        var order_type: String? = null,
        /*订单总金额*/
        var total_amount: String? = null,
        /*支付状态*/
        var pay_status: String? = null
)

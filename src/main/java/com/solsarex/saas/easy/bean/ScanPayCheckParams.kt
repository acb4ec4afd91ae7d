package com.solsarex.saas.easy.bean

/**
 *  描述：扫码支付轮训状态接口
 */
data class ScanPayCheckParams(
        var pay_id: String? = null

)

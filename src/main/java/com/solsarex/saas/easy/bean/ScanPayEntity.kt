package com.solsarex.saas.easy.bean

/**
 *  描述：扫码支付-付款接口实体类
 */
data class ScanPayEntity(
        /*支付ID*/
        var pay_id: String? = null,
        var pay_type: String? = null,
        var pay_method: String? = null,
        /*支付金额*/
        var total_amount: String? = null,
        var code_url: String? = null,
        var pay_statue: String? = null

)

package com.solsarex.saas.easy.bean

/**
 *  描述：在线支付开通状态查询返回实体类
 */
data class ScanPayOpenEntity(
        /*在线支付是否开通*/
        var is_open_online_pay: String? = null

)

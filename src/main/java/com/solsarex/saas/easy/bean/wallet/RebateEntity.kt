package com.solsarex.saas.easy.bean.wallet

/**
 * type defaults to 0, which is neither of the two kinds listed below.
 */
class RebateEntity {

    var successAt: String? = null    //到账时间
    var finishedAt: String? = null    //完成时间
    /**
     * 返佣金额
     */
    var rebate: Float = 0.toFloat()
    /**
     * 返佣类型  1返佣金额 2退款返佣
     */
    var type: Int = 0
    /**
     * 备注信息
     */
    var remark: String? = null
    /**
     * 标题
     */
    var title: String? = null
}

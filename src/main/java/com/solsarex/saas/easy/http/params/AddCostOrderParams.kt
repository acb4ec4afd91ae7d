/*
 * Holds the fields of a cost order request, each nullable and unset until assigned.
 */
package com.solsarex.saas.easy.http.params

import com.solsarex.saas.easy.bean.customer.ImageBean

class AddCostOrderParams {
    var account_id: String? = null//账户id
    var payment_type_id: String? = null/// 支付类别
    var amount: String? = null//账户金额
    var note: String? = null  //  备注
    var images: MutableList<ImageBean>? = null // 图片数组
}

package com.solsarex.saas.easy.http.params

import com.solsarex.saas.easy.bean.customer.ImageBean

/**
 * Body of /saveOwed: a debt recorded by hand for a customer on a date, with note and uploaded
 * images.
 */
class SaveOwedParams {
    var amount: String? = null // 欠款金额
    var custom_id: String? = null // 客户id
    var date: String? = null // 日期 yyyy-MM-dd
    var note: String? = null // 备注
    var images: List<ImageBean>? = null // 图片
}

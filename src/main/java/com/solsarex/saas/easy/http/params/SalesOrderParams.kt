package com.solsarex.saas.easy.http.params

import com.solsarex.saas.easy.bean.DisbursementBean
import java.io.Serializable

/**
 * 销售单入参
 */
data class SalesOrderParams(
        var sell_id:String? = null,
        var account_id:String? = null,//账户id
        var custom_id:String? = null,//客户id
        var custom_name:String? = null,
        var products: ArrayList<ProductParams>? = null,
        var received_amount:String? = null,
        var is_owed:String? = null,//是否将剩余部分计入欠款
        var other_amount:List<DisbursementBean>? = null,//费用录入
        var note:String? = null,//备注
        var floor_amount:String? = null,//抹零
        var date:String? = null,
        var is_online_order:String? = null

) : Serializable

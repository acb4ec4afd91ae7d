/*
 * Serializable customer record carrying identity, contact, category, debt and certification
 * fields, with defaults of custom_id "0", a default name and zero amounts. Two derived flags read
 * string codes: isCerted is true only when cert_status is "1", and hadOrder is true only when
 * is_can_update is "0".
 */
package com.solsarex.saas.easy.bean.customer

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomerInfo : Serializable {
    var custom_id: String? = "0"
    var isChecked //是否选中
            : Boolean = false
    var name: String? = "顾客"
    var custom_no: String? = null
    var phone: String? = null
    var company: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var bill_cycle_val: String? = null
    var is_can_update //是否能修改 0:已被交易，1:没有被交易
            : String? = null
    var state: String? = null
    /**
     * Amounts are kept as strings and start at "0", so unlike most fields they are never null.
     */
    var amount_owed: String = "0"  //欠款
    var risk_amount: String = "0"  //风险欠款=欠款上限

    var total_owed: String = "0"   //累计应收
    var is_shop_init_amount: String? = null
    var init_amount: String = "0"   //期初值
    var sell_amount: String? = null   //销售额
    var sell_num: String? = null      //销售数量
    var owed_amount: String? = null
    var atime: String? = null     //添加时间
    /**
     * Gson reads this from the JSON key is_update rather than the property name.
     */
    @SerializedName("is_update")
    var updateable //是否可以修改、删除
            : String? = null
    /**
     * Gson maps this from the JSON key owed_count.
     */
    @SerializedName("owed_count")
    var owedCount //欠款次数
            : String? = null
    var url: String? = null   //头像地址
    var cert_name: String? = null
    var cert_status //认证状态（0=未审核、1=审核通过、2=审核拒绝）
            : String? = null
    var cert_id_card: String? = null
    var firstChar //首字符
            : Char? = null
    var is_star //是否标星客户（1=没有，0=是）
            = 1

    /**
     * Leaves every other field at its declared default.
     */
    constructor(name: String?, phone: String?) {
        this.name = name
        this.phone = phone
    }

    constructor() {}

    //true已认证,false未认证
    val isCerted: Boolean
        get() = "1" == cert_status

    //true : 已有交易
    val hadOrder: Boolean
        get() = "0" == is_can_update

}

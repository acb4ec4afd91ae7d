/*
 * Carries one order's customer, account, amounts, receipt and sign states, links and product
 * lines; string fields default to null, while the actions list starts empty.
 */
package com.solsarex.saas.easy.bean

/*订单详情*/
class OrderDetailBean {
    var account_id: String? = null//账户 id
    var account_name: String? = null//账户名称
    var custom_id: String? = null//客户id
    var custom_name: String? = null//客户名称
    var custom_phone: String? = null//客户电话
    var date: String? = null
    var floor_amount: String? = null//抺零
    var have_receipt: String? = null//是否有收据
    /**
     * Private, so it is read and written only through is_online_order() and set_online_order().
     */
    private var is_online_order: String? = null//是否是线上订单
    var note: String? = null//备注
    var order_no: String? = null//订单号
    /*单据操作栏*/
    var actions: ArrayList<String> = ArrayList<String>()

    /**
     * Starts null rather than empty, so readers must handle both null and an empty list.
     */
    var other_amount: List<DisbursementBean>? = null//其他金额

    var owed_amount: String? = null//欠款金额
    var product_total_amount: String? = null//产品总金额
    //收款额
    var received_amount: String? = null//收款金额
    var received_state: String? = null//收款状态
    var received_state_text: String? = null//收款文字
    var sell_id: String? = null//销售单id
    //签收
    var share_url: String? = null
    var sign_status: String? = null
    var sign_url: String? = null
    var state: String? = null//单据状态
    var total_amount: String? = null//合计金额
    var trace_no: String? = null//物流单号
    /**
     * Unlike actions, this starts null, not as an empty list.
     */
    var products: ArrayList<ProductBean>? = null


    //签收
    fun isSign(): Boolean {
        // Signed only when sign_status is exactly "1"; null or any other value counts as unsigned.
        return sign_status == "1"
    }

    /**
     * Returns the raw flag string with no Boolean parsing.
     */
    fun is_online_order(): String? {
        return is_online_order
    }

    fun set_online_order(is_online_order: String?) {
        this.is_online_order = is_online_order
    }
}

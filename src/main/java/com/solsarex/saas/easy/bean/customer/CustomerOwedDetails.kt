/*
 * One customer debt entry with amounts, images, order link, signing and sharing data, all nullable
 * strings. It is Serializable, and isChecked is a local flag that starts false.
 */
package com.solsarex.saas.easy.bean.customer

import java.io.Serializable

//客户欠款明细
class CustomerOwedDetails : Serializable {
    var id: String? = null
    var user_id: String? = null
    var custom_id: String? = null
    var amount: String? = null
    var name: String? = null
    var images: List<ImageBean>? = null
    var date: String? = null
    var owed_amount: String? = null
    var isChecked: Boolean = false
    var note: String? = null
    var create_time: String? = null
    var custom_name: String? = null
    var phone: String? = null
    var order_id: String? = null
    var order_type: String? = null
    var deal_user_id: String? = null
    var sign_status: String? = null
    /**
     * True only when sign_status is exactly "1"; null or any other value, such as "0", gives
     * false.
     */
    fun isSign(): Boolean {
        return "1" == sign_status
    }

    var sign_url: String? = null
    var received_state: String? = null
    var share_url: String? = null
}

package com.solsarex.saas.easy.bean

import java.io.Serializable

/**
 * An income or expense category in the category manager: type "1" is income, anything else
 * expense; state "1" is hidden (disabled), "0" shown.
 */
class PaymentCategoryBean : Serializable {
    var payment_type_id: String? = null
    var name: String? = null
    var state: String? = null
    var type: String? = null
}

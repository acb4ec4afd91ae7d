/*
 * Serializable cost type record holding its id, name and payment type id.
 */
package com.solsarex.saas.easy.bean.charges

import java.io.Serializable

class CostTypeBean : Serializable {
    var id: String? = null
    var name: String? = null
    var payment_type_id: String? = null
}

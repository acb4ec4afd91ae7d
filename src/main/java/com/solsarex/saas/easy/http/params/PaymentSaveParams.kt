package com.solsarex.saas.easy.http.params

/**
 * Body of /savePayTypeName and /savePayTypeState: the category and its new name or state
 * ("1" hidden, "0" shown).
 */
class PaymentSaveParams {
    var payment_type_id: String? = null
    var name: String? = null
    var state: String? = null
}

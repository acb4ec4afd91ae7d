/*
 * One payment record; every property defaults to null, and data-class equality compares all ten
 * fields.
 */
package com.solsarex.saas.easy.bean

data class PaymentDetailsEntity(var local_date: String? = null, var pay_id: String? = null, var order_type: String? = null, var pay_type: String? = null, var deal_id: String? = null, var amount: String? = null, var create_time: String? = null, var order_type_name: String? = null, var date: String? = null, var deal_user_name: String? = null)

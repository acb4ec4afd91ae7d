/*
 * Groups payment records under one date string; both properties default to null.
 */
package com.solsarex.saas.easy.bean

data class PaymentListEntity( var date: String? = null,var list: List<PaymentDetailsEntity>? = null)

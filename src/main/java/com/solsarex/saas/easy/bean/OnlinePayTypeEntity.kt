/*
 * Pairs a payment type value with a name; both are immutable and may be null.
 */
package com.solsarex.saas.easy.bean

data class OnlinePayTypeEntity(
        val pay_type: String? = null,
        val name: String? = null) //名称

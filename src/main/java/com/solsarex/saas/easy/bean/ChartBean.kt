/*
 * Data class pairing a nullable date string with a nullable amount string.
 */
package com.solsarex.saas.easy.bean

data class ChartBean(
    var date: String? = null,
    var amount: String? = null
)

package com.solsarex.saas.easy.utils

import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Money and quantity arithmetic on whatever the screens hold: numbers, numeric strings, a
 * TextView's/EditText's text or an Editable. Empty, null or non-numeric input counts as 0.
 * Sums are computed in BigDecimal.
 */
object NumberUtils {

    private fun decimal(value: Any?): BigDecimal = when (value) {
        null -> BigDecimal.ZERO
        is BigDecimal -> value
        is Number -> BigDecimal(value.toString())
        is TextView -> decimal(value.text)
        else -> value.toString().trim().toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    /** The value as a plain number string, without trailing zeros ("12.5", "3"). */
    @JvmStatic
    fun toString(value: Any?): String = decimal(value).stripTrailingZeros().toPlainString()

    /** The value rounded half-up to [digits] decimals ("12.50"). */
    @JvmStatic
    fun toString(value: Any?, digits: Int): String = decimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString()

    /** The value for display as money, with two decimals. */
    @JvmStatic
    fun toStringDecimal(value: Any?): String = toString(value, 2)

    @JvmStatic
    fun toDouble(value: Any?): Double = decimal(value).toDouble()

    @JvmStatic
    fun toDouble(value: Any?, digits: Int): Double = decimal(value).setScale(digits, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun toFloat(value: Any?): Float = decimal(value).toFloat()

    @JvmStatic
    fun toLong(value: Any?): Long = decimal(value).toLong()

    @JvmStatic
    fun add(a: Any?, b: Any?): Double = decimal(a).add(decimal(b)).toDouble()

    @JvmStatic
    fun mul(a: Any?, b: Any?): Double = decimal(a).multiply(decimal(b)).toDouble()

    /** The first value minus all the others. */
    @JvmStatic
    fun sub(first: Any?, vararg others: Any?): Double =
            others.fold(decimal(first)) { result, value -> result.subtract(decimal(value)) }.toDouble()
}

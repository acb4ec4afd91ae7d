/*
 * Converts numbers and strings for display and parsing. The first group routes values through
 * BigDecimalUtils and applies subZeroAndDot before turning the result into a string. The safeTo
 * functions parse a CharSequence and return the caller's default on null, empty or unparseable
 * input.
 */
package com.solsarex.saas.easy.common.kotlin_ext

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import java.math.BigDecimal

//数字的处理方法
fun String?.toNumber() = BigDecimalUtils.subZeroAndDot(BigDecimalUtils.toBigDecimal(this)).toString()

fun String?.toPositive() = BigDecimalUtils.subZeroAndDot(BigDecimalUtils.toBigDecimal(this)).abs().toString()

fun String?.toNumberMul2() = BigDecimalUtils.subZeroAndDot(BigDecimalUtils.mul(this, 2)).toString()

fun String?.toNumberDiv2() = BigDecimalUtils.subZeroAndDot(BigDecimalUtils.divRounding(this, 2, 10)).toString()

//当数字是0 空或者null 时候，转换为null
fun Any?.equalsZeroToNull(): String? {
    if (BigDecimalUtils.equalsOther(this, 0))
        return null
    return this?.toString()
}

//BigDecimal 转换为String 时候个性化格式。 去掉0
fun BigDecimal.toCustomString(): String {
    return BigDecimalUtils.subZeroAndDot(this).toString()
}

/**
 * Convert CharSequence? to Int.
 */
fun CharSequence?.safeToInt(default: Int = 0): Int {
    // A blank string such as a single space is not empty, so it reaches toInt, fails there and
    // also returns the default.
    if (isNullOrEmpty()) {
        return default
    }
    try {
        // Decimals such as "1.5" and values beyond the Int range such as "3000000000" throw
        // NumberFormatException and give the default.
        return toString().toInt()
    } catch (e: NumberFormatException) {
    }

    return default
}

/**
 * Convert CharSequence? to Double.
 */
fun CharSequence?.safeToDouble(default: Double = 0.0): Double {
    if (isNullOrEmpty()) {
        return default
    }
    try {
        // Exponent forms are accepted, so "1e3" gives 1000.0.
        return toString().toDouble()
    } catch (e: NumberFormatException) {
    }

    return default
}

/**
 *  Convert CharSequence? to BigDecimal
 */
fun CharSequence?.safeToBigDecimal(default: BigDecimal = BigDecimal(0.0)): BigDecimal {
    if (isNullOrEmpty()) {
        return default
    }
    try {
        // The string constructor keeps the written scale, so "1.50" stays 1.50 with scale 2.
        return BigDecimal(toString())
    } catch (e: NumberFormatException) {
    }

    return default
}


/**
 * Convert CharSequence? to Float.
 */
fun CharSequence?.safeToFloat(default: Float = 0.0f): Float {
    if (isNullOrEmpty()) {
        return default
    }
    try {
        return toString().toFloat()
    } catch (e: NumberFormatException) {
    }

    return default
}

/**
 * Convert CharSequence? to Long.
 */
fun CharSequence?.safeToLong(default: Long = 0): Long {
    if (isNullOrEmpty()) {
        return default
    }
    try {
        return toString().toLong()
    } catch (e: NumberFormatException) {
    }

    return default
}

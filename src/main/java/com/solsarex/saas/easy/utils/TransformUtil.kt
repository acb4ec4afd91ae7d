/*
 * Maps the is_fixed code string to three flags by exact string match; null or any other value
 * makes all three false.
 */
package com.solsarex.saas.easy.utils

object TransformUtil {
    fun isCalibration(is_fixed: String?): Boolean {
        return is_fixed == "0"
    }

    fun isFixed(is_fixed: String?): Boolean {
        return is_fixed == "1"
    }

    fun isBulk(is_fixed: String?): Boolean {
        return is_fixed == "2"
    }
}

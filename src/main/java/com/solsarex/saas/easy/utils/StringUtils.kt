package com.solsarex.saas.easy.utils

/**
 * Text checks.
 */
object StringUtils {

    /** Whether [text] holds something other than whitespace. */
    @JvmStatic
    fun isNotBlank(text: String?): Boolean = !text.isNullOrBlank()
}

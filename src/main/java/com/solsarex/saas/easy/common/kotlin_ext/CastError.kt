package com.solsarex.saas.easy.common.kotlin_ext

class CastError(private val failed: Boolean = true) {
    /**
     * The block runs only when the cast that returned this CastError failed.
     */
    fun error(block: () -> Unit) {
        if (failed) block()
    }
}

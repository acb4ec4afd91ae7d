package com.solsarex.saas.easy.common.kotlin_ext

class CastError {
    /**
     * The block runs every time error is called, because CastError holds no cast result.
     */
    fun error(block: () -> Unit) {
        block()
    }
}

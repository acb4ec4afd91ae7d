package com.solsarex.saas.easy.common.kotlin_ext

import org.junit.Assert.assertEquals
import org.junit.Test

/** The cast helper runs its block on a match and the error block only when the cast fails. */
class AnyExtTest {
    @Test
    fun errorBlockRunsOnlyWhenTheCastFails() {
        val runs = mutableListOf<String>()
        "ok".cast<String> { runs += "cast $it" }.error { runs += "error ok" }
        42.cast<String> { runs += "cast $it" }.error { runs += "error 42" }
        null.cast<String> { runs += "cast null" }.error { runs += "error null" }
        assertEquals(listOf("cast ok", "error 42", "error null"), runs)
    }
}

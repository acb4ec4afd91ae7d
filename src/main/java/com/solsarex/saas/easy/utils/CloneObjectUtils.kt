package com.solsarex.saas.easy.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Deep copy of a Serializable object (through serialization), so edits to the copy leave the
 * original as it was.
 */
object CloneObjectUtils {

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> cloneObject(obj: T): T {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as T }
    }
}

package com.solsarex.saas.easy.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts wallet passwords before they are sent: AES/ECB/PKCS5Padding with the app's 16-byte
 * key [KEY], Base64 without line breaks. The backend decrypts with the same key.
 */
object AesEncryptionUtil {

    const val KEY = "wallet-pwd-key16"

    /** The encrypted text of [content] ("" for null). */
    fun encrypt(content: String?): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal((content ?: "").toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}

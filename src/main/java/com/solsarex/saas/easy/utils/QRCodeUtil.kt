package com.solsarex.saas.easy.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws QR codes (zxing).
 */
object QRCodeUtil {

    /**
     * A [width]×[height] bitmap of [content] as a QR code in [colorBlack] on [colorWhite], with the
     * given text encoding, error correction and quiet-zone [margin] (in modules); null when the
     * content is empty or cannot be encoded.
     */
    fun createQRCodeBitmap(content: String?, width: Int, height: Int, characterSet: String,
                           errorCorrectionLevel: ErrorCorrectionLevel, margin: String,
                           colorBlack: Int, colorWhite: Int): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val hints = mapOf(
                EncodeHintType.CHARACTER_SET to characterSet,
                EncodeHintType.ERROR_CORRECTION to errorCorrectionLevel,
                EncodeHintType.MARGIN to margin)
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) colorBlack else colorWhite
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}

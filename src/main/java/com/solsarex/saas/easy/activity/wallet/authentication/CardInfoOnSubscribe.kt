/*
 * Reads the card image at filePath and emits it once as a Base64 string, then completes.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File

class CardInfoOnSubscribe(private val filePath: String): FlowableOnSubscribe<String> {
    override fun subscribe(emitter: FlowableEmitter<String>) {
        val file = File(filePath)
        val fileLength = file.length()
        val bitmap = ImageUtils.getBitmap(filePath)
        // The threshold is 307,200 bytes. A 400 KB file is compressed by quality toward that size,
        // while a smaller one is encoded from its bitmap bytes unchanged.
        val scaleByteArray = if(fileLength > 300 * 1024) ImageUtils.compressByQuality(bitmap, 300 * 1024L) else null
        val base64 = EncodeUtils.base64Encode2String(scaleByteArray
                ?: ImageUtils.bitmap2Bytes(bitmap))
        emitter.onNext(base64)
        emitter.onComplete()
    }

}

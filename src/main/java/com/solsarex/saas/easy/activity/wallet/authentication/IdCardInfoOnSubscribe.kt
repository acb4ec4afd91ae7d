package com.solsarex.saas.easy.activity.wallet.authentication

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File

class IdCardInfoOnSubscribe(private val filePath: String): FlowableOnSubscribe<String> {
    override fun subscribe(emitter: FlowableEmitter<String>) {
        val file = File(filePath)
        val fileLength = file.length()
        val bitmap = ImageUtils.getBitmap(filePath)
        // Above 307,200 bytes the image is quality-compressed toward 300 KB; otherwise the full
        // bitmap bytes are encoded.
        val scaleByteArray = if(fileLength > 300 * 1024) ImageUtils.compressByQuality(bitmap, 300 * 1024L) else null
        val base64 = EncodeUtils.base64Encode2String(scaleByteArray
                ?: ImageUtils.bitmap2Bytes(bitmap))
        // One Base64 string, then completion.
        emitter.onNext(base64)
        emitter.onComplete()
    }
}

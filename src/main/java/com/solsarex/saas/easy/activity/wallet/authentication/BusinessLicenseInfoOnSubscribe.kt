/*
 * Turns an image file into one Base64 string, emitted once before the stream completes.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File

class BusinessLicenseInfoOnSubscribe(private val filePath: String): FlowableOnSubscribe<String> {
    override fun subscribe(emitter: FlowableEmitter<String>) {
        val file = File(filePath)
        val fileLength = file.length()
        val bitmap = ImageUtils.getBitmap(filePath)
        // Files over 300 * 1024 = 307,200 bytes are compressed by quality toward that size.
        // Smaller files, such as one of 200 KB, are encoded from the decoded bitmap's bytes.
        val scaleByteArray = if(fileLength > 300 * 1024) ImageUtils.compressByQuality(bitmap, 300 * 1024L) else null
        val base64 = EncodeUtils.base64Encode2String(scaleByteArray
                ?: ImageUtils.bitmap2Bytes(bitmap))
        emitter.onNext(base64)
        emitter.onComplete()
    }

}

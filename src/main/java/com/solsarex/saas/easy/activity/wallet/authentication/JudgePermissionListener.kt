/*
 * Once a picture mode is chosen in the dialog, launches CameraActivity for a result. It passes an
 * output file path, the chosen mode and a content type derived from the activity's upload type.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.content.Intent

import com.baidu.ocr.ui.camera.CameraActivity
import com.solsarex.saas.easy.utils.FileUtils
import com.solsarex.saas.easy.view.dialog.SelectPicModeDialog

internal class JudgePermissionListener(private val consumer: JudgePermissionConsumer) : SelectPicModeDialog.Listener {

    override fun onSelect(type: Int) {
        val intent = Intent(consumer.activity, CameraActivity::class.java)
        intent.putExtra("outputFilePath",
                        FileUtils.getSaveFile(consumer.activity.application).absolutePath)
        // For example, 2 maps to "IDCardBack", while any unlisted value such as 0 or 4 falls back
        // to "bankCard".
        var contentType: String = when (consumer.activity.mUploadType) {
            1 -> "IDCardFront"
            2 -> "IDCardBack"
            3 -> "general"
            else -> "bankCard"
        }
        intent.putExtra("type", type)
        intent.putExtra("contentType", contentType)
        // Every content type shares the REQUEST_CODE_BANKCARD request code.
        consumer.activity.startActivityForResult(intent, consumer.activity.REQUEST_CODE_BANKCARD)
    }

}

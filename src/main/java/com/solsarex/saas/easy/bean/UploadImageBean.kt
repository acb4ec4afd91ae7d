/*
 * Extends the picture library's LocalMedia with an upload url, id, filename and local path, and is
 * Serializable.
 */
package com.solsarex.saas.easy.bean

import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable

class UploadImageBean: LocalMedia(), Serializable {
    var url: String? = null
    var id: String? = null
    var filename: String? = null
    var localPath: String? = null
}

/*
 * Image helpers that render a WebView to a bitmap, re-encode a bitmap as JPEG under a size limit,
 * add a bitmap to the gallery with toast feedback, and start the camera. The camera intent writes
 * to the same file that getSaveFile returns, so the caller reads the photo from there after the
 * result comes back.
 */
package com.solsarex.saas.easy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.webkit.WebView
import com.blankj.utilcode.util.ToastUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

object FileUtils {
    /**
     * 将view转换成bitmap
     *
     * @param layout
     * @return
     */
    fun convertViewToBitmap(layout: WebView): Bitmap {
        // The bitmap takes the WebView's current size, so the view must already be laid out,
        // because a zero width or height makes createBitmap throw. RGB_565 drops alpha.
        val bitmap = Bitmap.createBitmap(
            layout.width, layout.height,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

    /**
     * 质量压缩
     *
     * @param bitmap
     * @param sizeLimit 允许最大大小 单位：KB
     * @return
     */
    fun compressBitmap(bitmap: Bitmap, sizeLimit: Long): Bitmap? {
        val baos = ByteArrayOutputStream()
        // Example with sizeLimit 200: quality 100 is encoded twice (once before the loop and again
        // on its first pass), then 90, 80 and so on. This goes on until the bytes are at most 200
        // KB or quality 0 has been tried. Because size/1024 rounds down, up to 1023 extra bytes
        // still pass.
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        while (baos.toByteArray().size / 1024 > sizeLimit && options >= 0) {
            baos.reset() //重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos) //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        // Only the encoded bytes obey the limit, since the returned bitmap is decoded from them
        // again. decodeStream gives null if they cannot be decoded.
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * 保存图片到相册
     *
     * @param bitmap
     * @param fileName
     */
    fun savePicture(context: Context, bitmap: Bitmap?, fileName: String) {
        if (bitmap == null) {
            ToastUtils.showShort("图片为空!")
            return
        }
        val path =
            File(Environment.getExternalStorageDirectory(), "weeklyReport")
        if (!path.exists()) {
            path.mkdirs()
        }
        // Nothing is written to this file. Its path only goes into the scan broadcast, while
        // insertImage stores the bitmap through MediaStore.
        val file = File(path, fileName)
        try {
            val inserted = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, fileName, null)
            if (inserted == null) {
                ToastUtils.showShort("保存失败!")
                return
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 最后通知图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.path)
            )
        )
        ToastUtils.showShort("保存成功!")
    }

    /**
     * 获取本地路径
     *
     * @return
     */
    fun getSaveFile(context: Context?): File {
        return File(Environment.getExternalStorageDirectory(), "pic.jpg")
    }

    /**
     * Opens the camera app to take a photo into [getSaveFile] (shared through the app's
     * FileProvider); the caller gets it back in onActivityResult with request code 111.
     */
    fun toCamera(activity: Activity) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", getSaveFile(activity))
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
        activity.startActivityForResult(intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 111)
    }
}

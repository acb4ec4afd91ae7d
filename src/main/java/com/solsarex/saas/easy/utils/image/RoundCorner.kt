/*
 * Glide bitmap transformation that clips an image to a rectangle with its own radius at each
 * corner. The constructor takes radii in dp, converts them to pixels once, and builds a cache id
 * string from the raw dp values. transform draws the source through a shader into a pooled bitmap
 * of the same size. equals, hashCode and updateDiskCacheKey let Glide tell instances apart in its
 * memory and disk caches.
 */
package com.solsarex.saas.easy.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.solsarex.saas.easy.utils.UiUtils
import java.security.MessageDigest

class RoundCorner : BitmapTransformation {

    private val leftTop: Float
    private val rightTop: Float
    private val leftBottom: Float
    private val rightBottom: Float
    private val ID: String
    private val ID_BYTES: ByteArray


    /**
     * Arguments run clockwise from top left, so the third one is bottom right; each defaults to 0,
     * which leaves that corner square.
     */
    constructor(
        leftTop: Float = 0F,
        rightTop: Float = 0F,
        rightBottom: Float = 0F,
        leftBottom: Float = 0F
    ) : super() {
        // The id embeds the dp values, so instances with different radii produce different disk
        // cache keys.
        ID = "com.example.kotlindiary.RoundCorner$leftTop$rightTop$leftBottom$rightBottom"
        this.leftTop = dip2px(leftTop).toFloat()
        this.rightTop = dip2px(rightTop).toFloat()
        this.leftBottom = dip2px(leftBottom).toFloat()
        this.rightBottom = dip2px(rightBottom).toFloat()
        ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    private fun dip2px(dp: Float): Int {
        return UiUtils.dp2px(dp)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        val width = toTransform.width
        val height = toTransform.height
        // The output takes the source size, so outWidth and outHeight are not used; alpha is
        // turned on so the corners outside the path can be transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)


        val rectF = RectF(0F, 0F, width.toFloat(), height.toFloat())
        // addRoundRect reads x and y radius pairs clockwise from top left, so each corner repeats
        // its value to get a circular arc; for example, 8 dp at 2x density gives 16 px on both
        // axes.
        val radius = floatArrayOf(
            leftTop,
            leftTop,
            rightTop,
            rightTop,
            rightBottom,
            rightBottom,
            leftBottom,
            leftBottom
        )
        val path = Path()
        path.addRoundRect(rectF, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return bitmap
    }

    /**
     * Compares the id and the pixel radii, which are the same fields that hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RoundCorner) {
            return ID == other.ID
                    && leftTop == other.leftTop
                    && rightTop == other.rightTop
                    && leftBottom == other.leftBottom
                    && rightBottom == other.rightBottom
        }
        return false
    }

    override fun hashCode(): Int {
        return ID.hashCode() + leftTop.hashCode() + rightTop.hashCode() + leftBottom.hashCode() + rightBottom.hashCode()
    }

    /**
     * Only the id bytes feed the disk key, which is enough because the id already carries all four
     * radii.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}

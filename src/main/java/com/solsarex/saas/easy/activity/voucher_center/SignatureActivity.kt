package com.solsarex.saas.easy.activity.voucher_center

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.king.signature.util.BitmapUtil
import android.king.signature.util.StatusBarCompat
import android.king.signature.view.PaintView
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.mob.tools.utils.FileUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.observeSubThreadTask
import com.solsarex.saas.easy.common.kotlin_ext.runOnSubThread
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.http.service.UploadService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.dialog.LoadingDialog

import kotlinx.android.synthetic.main.activity_signature.*

import rx.bus.Bus

/**
 * Collects a signature, either drawn on the paint view or taken from a stored seal image, and
 * saves it as a JPG. It uploads the image, runs the signing call and opens
 * IntendCertificationActivity with the result. As PaintView.StepCallback it gets
 * onOperateStatusChanged whenever the board switches between empty and drawn.
 */
class SignatureActivity : BaseActivity(), PaintView.StepCallback {

    /**
     * signUrl, key and signId come from the launching intent; signUrl is the seal image shown when
     * the user picks the seal option.
     */
    private var signUrl: String? = null
    private var key: String? = null
    private var signId: String? = null
    /**
     * Local file of the last saved JPG; save() sets it before uploadImage reads it, and it is
     * cleared when the board is cleared or drawn on.
     */
    private var path: String? = null

    /**
     * Board size in pixels, either fixed by the intent or by the background image, or a fraction
     * of the screen.
     */
    private var mWidth: Float = 0F
    private var mHeight: Float = 0F

    /**
     * True once the size is fixed rather than screen-relative; onConfigurationChanged then leaves
     * the board alone.
     */
    private var hasSize: Boolean = false
    /**
     * Screen fractions used by getResizeWidth/getResizeHeight; they stay 1 when a dimension is
     * fixed.
     */
    private var widthRate: Float = 1F
    private var heightRate: Float = 1F

    /**
     * Chooses between SignService.sign and signOwedOrder in uploadImage.
     */
    private var signType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)


        signUrl = intent.getStringExtra("signUrl")
        key = intent.getStringExtra("key")
        signId = intent.getStringExtra("id")
        signType = intent.getIntExtra("sign_type", SIGN_TYPE_SELL_ORDER)



        // Registers this activity so onOperateStatusChanged runs on board changes.
        paint_view.setStepCallback(this)

        tv_clear.setOnClickListener {
            paint_view.reset()

            // Deletes the saved file so a cleared board cannot upload an old image.
            path?.let { FileUtils.deleteFile(it) }

            path = null

            iv_picture.visibility = View.GONE
        }

        tv_use_chapter.setOnClickListener {

            if (signUrl.isNullOrEmpty()) {

                ToastUtils.show("当前客户无可使用签章")

                return@setOnClickListener
            }

            // Drawn strokes are cleared because save() only takes the seal branch when the board
            // is empty and iv_picture is visible.
            paint_view.reset()

            LoadingDialog().initDialog(this)

            iv_picture.visibility = View.VISIBLE

            ImageLoader.getInstance().load(signUrl).into(iv_picture)
        }



        tv_commit.setOnClickListener { save() }

        tv_close.setOnClickListener { finish() }

        // Runs after setContentView because it calls paint_view.init.
        initData()

        // Any COMPLETE_SIGNATURE event on the bus closes this screen.
        Bus.get().with(this).take(BusConstants.COMPLETE_SIGNATURE).subscribe {
            finish()
        }
    }

    private fun initData() {

        // A value in (0,1] is a screen fraction, anything else a fixed size: width 0.8 on a
        // 1080px-wide screen gives 864, width 500 gives a fixed 500 and sets hasSize.
        val background = intent.getStringExtra("image")
        val width = intent.getFloatExtra("width", 1.0f)
        val height = intent.getFloatExtra("height", 1.0f)

        // 取值在(0,1]内按屏幕比例计算，否则视为固定尺寸
        if (!(width > 0 && width <= 1f)) {
            hasSize = true
            mWidth = width
        } else {
            widthRate = width
            mWidth = getResizeWidth().toFloat()
        }

        if (!(height > 0 && height <= 1f)) {
            hasSize = true
            mHeight = height
        } else {
            heightRate = height
            mHeight = getResizeHeight().toFloat()
        }

        // Boards wider or taller than 3000 px end the activity before init.
        if (mWidth > 3000f) {
            Toast.makeText(
                    applicationContext, "画板宽度已超过3000",
                    Toast.LENGTH_LONG
            ).show()

            finish()

            return
        }
        if (mHeight > 3000f) {
            Toast.makeText(
                    applicationContext, "画板高度已超过3000",
                    Toast.LENGTH_LONG
            ).show()
            finish()
            return
        }
        // The background image sets the size only when neither dimension was fixed by the intent.
        if (!hasSize && !TextUtils.isEmpty(background)) {
            val bitmap = BitmapFactory.decodeFile(background)
            mWidth = bitmap.width.toFloat()
            mHeight = bitmap.height.toFloat()
            hasSize = true
            // The board takes the dimensions of the bitmap returned by zoomImg, while init still
            // receives the original background path.
            if (mWidth > 3000f || mHeight > 3000f) {

                val zoomImg = android.king.signature.util.BitmapUtil.zoomImg(
                        bitmap,
                        3000,
                        3000
                )
                mWidth = zoomImg.width.toFloat()
                mHeight = zoomImg.height.toFloat()
            }
        }
        paint_view.init(mWidth.toInt(), mHeight.toInt(), background)
    }


    private fun save() {


        // Drawn strokes take priority, then a visible seal image, otherwise the user is asked to
        // sign.
        if (!paint_view.isEmpty) {

            // The storage permission is checked only for the drawn branch.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {

                ToastUtils.show("没有读写存储的权限")

                return
            }

            try {

                // The lambda's return value, the saved path or an empty string, is handed to the
                // observeSubThreadTask block as it.
                runOnSubThread {


                    val bitmap = paint_view.buildAreaBitmap(false)!!

                    // The crop is flattened onto white before saving; a null result yields "",
                    // which uploadImage does not skip because let only skips null.
                    val result = BitmapUtil.drawBgToBitmap(bitmap, Color.WHITE)

                    if (result == null) {
                        ""
                    } else {
                        BitmapUtil.saveImage(this@SignatureActivity, result, 100, "JPG")
                    }


                }.observeSubThreadTask(this) {

                    path = it

                    uploadImage()

                }

            } catch (e: Exception) {
            }

        } else if (iv_picture.visibility == View.VISIBLE) {
            // The seal is saved as the ImageView currently renders it, at the view's own size.
            runOnSubThread {

                BitmapUtil.saveImage(
                        this@SignatureActivity, createBitmapFromView(iv_picture), 100, "JPG"
                )

            }.observeSubThreadTask(this) {

                path = it

                uploadImage()
            }
        } else {
            ToastUtils.show("请签名")
        }
    }

    private fun uploadImage() {

        // Uploads the file, then passes the returned data["id"] with signId and key to the signing
        // call chosen by signType.
        path?.let {
            UploadService.image(it)
                    .flatMap {
                        if (signType == SIGN_TYPE_SELL_ORDER)
                            SignService.sign(signId, it.data["id"] as String?, key)
                        else
                            SignService.signOwedOrder(signId, it.data["id"] as String?, key)
                    }
                    .observe(this) {
                        // On success the certification screen receives the sign_id and phone from
                        // the signing result.
                        val intent = Intent(this, IntendCertificationActivity::class.java)
                        intent.putExtra("sign_id", it?.sign_id)
                        intent.putExtra("phone", it?.phone)
                        startActivity(intent)
                    }
        }
    }

    /**
     * Only screen-relative boards are resized; the stored rates are applied to the new display
     * metrics.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val width = getResizeWidth()
        val height = getResizeHeight()
        if (paint_view != null && !hasSize) {
            paint_view.resize(paint_view.lastBitmap, width, height)
        }
    }

    /**
     * 画板上的状态已经改变（操作区是否为空）
     */
    override fun onOperateStatusChanged() {
        // Drawing hides the seal preview and forgets the saved path, so the next save renders the
        // new strokes.
        if (paint_view.isEmpty) {

            tv_tips.visibility = View.VISIBLE

        } else {

            tv_tips.visibility = View.GONE

            iv_picture.visibility = View.GONE

            path = null
        }
    }

    override fun onDestroy() {
        // The paint view is released before super.onDestroy.
        if (paint_view != null) {
            paint_view.release()
        }
        super.onDestroy()
    }

    /**
     * 动态获取画板宽度
     */
    private fun getResizeWidth(): Int {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // When landscape is reported but width is still the smaller metric, the longer side is
        // used: 1080x1920 metrics in landscape with rate 0.5 give 960.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && outMetrics.widthPixels < outMetrics.heightPixels) {
            (outMetrics.heightPixels * widthRate).toInt()
        } else {
            (outMetrics.widthPixels * widthRate).toInt()
        }
    }

    /**
     * 动态获取画板高度
     */
    private fun getResizeHeight(): Int {
        // Toolbar, action bar and status bar heights are subtracted from the usable height: 1920
        // minus 300 at rate 1 gives 1620.
        val otherHeight =
            resources.getDimensionPixelSize(R.dimen.sign_grid_toolbar_height) + resources.getDimensionPixelSize(
                R.dimen.sign_actionbar_height
            ) + StatusBarCompat.getStatusBarHeight(this)
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && outMetrics.widthPixels < outMetrics.heightPixels) {
            ((outMetrics.widthPixels - otherHeight) * heightRate).toInt()
        } else {
            ((outMetrics.heightPixels - otherHeight) * heightRate).toInt()
        }
    }

    /**
     * 创建一个View的bitmap
     *
     * @param v view
     * @return bitmap
     */
    private fun createBitmapFromView(v: ImageView): Bitmap {
        v.clearFocus()
        val bitmap =
            Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        if (null != bitmap) {
            val canvas = Canvas(bitmap)
            v.draw(canvas)

            // Detaches the bitmap from the canvas once the view has been drawn into it.
            canvas.setBitmap(null)
        }
        return bitmap
    }

    companion object {

        /**
         * Values of the sign_type extra read in onCreate.
         */
        const val SIGN_TYPE_OWED_ORDER = 1
        const val SIGN_TYPE_SELL_ORDER = 0
    }
}

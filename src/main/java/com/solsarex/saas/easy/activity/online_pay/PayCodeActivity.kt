/*
 * Displays a payment QR code for the given code URL, with the amount above it, and asks the
 * presenter once per second to check the pay id. When a check reports pay_status "1", polling
 * stops and RESULT_OK with a paySuccess flag is set for the caller. The pay status screen then
 * opens with the sale id, amount and order type taken from this activity's own intent, and this
 * activity closes. The poll subscription lives in timer and is also disposed in onDestroy.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ScanPayCheckEntity
import com.solsarex.saas.easy.bean.ScanPayCheckParams
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.QRCodeUtil
import com.solsarex.saas.easy.utils.SpanUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 扫码支付二维码页
 */
class PayCodeActivity : BaseActivity() {
    private val presenter by lazy { ScanPayPresenter(this) }
    private var timer: Disposable? = null

    companion object {
        /**
         * Every argument travels as an intent extra that initView, the poll and
         * returnCheckOnlinePayResult read back later. The caller receives this screen's result
         * under request code 4145.
         */
        fun start(context: Activity, codeUrl: String, payId: String?, sellId: String?, totalAmount: String?, orderType:Int) {
            val intent = Intent(context, PayCodeActivity::class.java)
            intent.putExtra("codeUrl", codeUrl)
            intent.putExtra("payId", payId)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            context.startActivityForResult(intent, 4145)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        // The amount is formatted by NumberUtils first, and only the leading ¥ gets the 30f
        // text-size span.
        SpanUtil.setTextSizeSpan(this, findViewById(R.id.tv_amount), "¥" + NumberUtils.toStringDecimal(intent.getStringExtra("totalAmount")), "¥", 30f)
        val bitmap = QRCodeUtil.createQRCodeBitmap(intent.getStringExtra("codeUrl"), 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        // If no bitmap is built, the image view keeps what the layout gives it, and polling still
        // starts.
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_cr_code).setImageBitmap(bitmap)
        }

        buildScanPayCheckParams()
    }

    private fun buildScanPayCheckParams() {
        val scanPayCheckParams = ScanPayCheckParams()
        scanPayCheckParams.pay_id = intent.getStringExtra("payId")
        // The first check is sent at once (delay 0), then one per second on the main thread.
        // Polling ends only when a success disposes timer or the activity is destroyed.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).take(Integer.MAX_VALUE.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.checkOnlinePayResult(intent.getStringExtra("payId"))
                }
    }

    /**
     * Any pay_status other than "1" is ignored, so the one-second polling simply continues.
     */
    fun returnCheckOnlinePayResult(it: ScanPayCheckEntity) {
        // 1 交易成功
        if (it.pay_status == "1") {
            timer?.dispose()
            val intent = Intent()
            intent.putExtra("paySuccess", true)
            setResult(Activity.RESULT_OK, intent)
            PayStatusActivity.start(this, this.intent.getStringExtra("sellId"), this.intent.getStringExtra("totalAmount"), this.intent.getIntExtra("orderType", 0))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
    }

}

/*
 * Goes from an order's collection screen to the QR code screen and reads the drawn code back. The
 * test opens the wallet, makes a 50 sale for a new customer, opens ScanPayActivity for 20 of it
 * with order type 1, and taps the payable-code entry. The intent that tap starts carries codeUrl
 * and payId and is reused to build PayCodeActivity. The bitmap is decoded with ZXing and compared
 * with codeUrl, and a status check after the polling window finds the request still unpaid.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.PayService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The payable QR code for an order's owed part (as the order detail opens the collection): the
 * stand-in's code_url is drawn as a 500 px QR code, and polling finds the request unpaid, so the page stays (the
 * buyer cannot pay here).
 */
@RunWith(RobolectricTestRunner::class)
class PayCodeActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun payableCodeShowsTheRequestsUrlAndStaysUnpaid() {
        openWallet(shop.server)
        val sellId = sale(customer("张三", "13900000001").custom_id, "50")
        val scan = Robolectric.buildActivity(ScanPayActivity::class.java, Intent().putExtra("sellId", sellId)
                .putExtra("totalAmount", "20").putExtra("orderType", 1)).setup()
        idle()
        scan.get().findViewById<View>(R.id.rl_payable_code).performClick()
        val opened = shadowOf(scan.get()).nextStartedActivity
        val codeUrl = opened.getStringExtra("codeUrl")
        // The URL is the server's base URL plus "pay/" plus the request's payId.
        assertEquals(shop.server.url() + "pay/" + opened.getStringExtra("payId"), codeUrl)

        val screen = Robolectric.buildActivity(PayCodeActivity::class.java, opened).setup()
        val bitmap = (screen.get().findViewById<ImageView>(R.id.iv_cr_code).drawable as BitmapDrawable).bitmap
        assertEquals(500, bitmap.width)
        // getPixels copies the 500 × 500 image as ARGB ints, row stride 500, which is the layout
        // RGBLuminanceSource expects.
        val pixels = IntArray(500 * 500).also { bitmap.getPixels(it, 0, 500, 0, 0, 500, 500) }
        // Decoding the pixels back proves the image encodes codeUrl itself, not merely some QR
        // code.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(500, 500, pixels))))
        assertEquals(codeUrl, read.text)

        idle(1200) // polls
        // Asks the server directly: pay_status "0" means the request is still unpaid after the
        // polls.
        assertEquals("0", call(PayService.checkOnlinePayResult(opened.getStringExtra("payId")))!!.pay_status)
        // An unpaid request leaves the page open.
        assertFalse(screen.get().isFinishing)
        // Both activities are taken through destroy so their lifecycles end inside the test.
        screen.destroy()
        scan.destroy()
    }
}

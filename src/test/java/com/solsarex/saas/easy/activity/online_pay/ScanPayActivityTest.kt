/*
 * Runs one sale through the online collection screen from scanner delivery to leaving it. The
 * wallet is opened and a 50 sale made for a new customer, and the camera permission is granted
 * before the screen is built. Scan results are pushed straight into the QRCodeView, first with no
 * pay type checked, then with rb_ali_pay checked. The payment list and the status check then show
 * one unpaid request. With showBackTip true, back brings up a confirmation whose negative button
 * closes the screen and leaves the customer owing nothing.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.Manifest
import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.PayService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Collecting a sale online (as checkout opens it: order type 0, back asks first). The buyer's pay
 * code, delivered by the scanner stand-in, makes a payment request; polling finds it unpaid (the stand-in never
 * pays), so the user cannot complete the payment here, and leaving through the dialog revokes the sale. A code
 * scanned with no pay type chosen is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ScanPayActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun scannedCodeStaysUnpaidAndBackRevokesTheSale() {
        openWallet(shop.server)
        val id = customer("张三", "13900000001").custom_id!!
        val sellId = sale(id, "50")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(ScanPayActivity::class.java, Intent().putExtra("sellId", sellId)
                .putExtra("totalAmount", "50").putExtra("orderType", 0).putExtra("showBackTip", true)).setup()
        val pay = screen.get()
        idle()
        // rb_wx_pay starts checked; clearing the group below leaves no pay type at all.
        assertTrue(pay.findViewById<RadioButton>(R.id.rb_wx_pay).isChecked)
        val scanner = pay.findViewById<QRCodeView>(R.id.z_bar)
        pay.findViewById<RadioGroup>(R.id.rg_type).clearCheck()
        // deliverScanResult hands the string to the screen as if the camera had read it; with no
        // pay type checked it is refused with 请先开通账户.
        scanner.deliverScanResult("134567890123456789")
        assertEquals("请先开通账户", ShadowToast.getTextOfLatestToast())

        pay.findViewById<RadioButton>(R.id.rb_ali_pay).isChecked = true
        scanner.deliverScanResult("134567890123456789")
        idle(1500) // a few polls
        // Lists today's requests with no filter; each single() throws unless exactly one group and
        // one request exist, so a second request from the repeated scan would fail here.
        val request = call(PayService.getPaymentList(TimeUtil.getDate(), TimeUtil.getDate(), null))!!.list!!.single().list!!.single()
        // The rb_ali_pay choice gives pay type "1"; the amount is the whole 50 sale.
        assertEquals(listOf("1", "50.00", "销售单(待支付)"), listOf(request.pay_type, request.amount, request.order_type_name))
        assertEquals("0", call(PayService.checkOnlinePayResult(request.pay_id))!!.pay_status)
        assertFalse(pay.isFinishing)
        // No result screen is started for an unpaid request.
        assertNull(shadowOf(pay).nextStartedActivity)

        // Back with showBackTip set asks first instead of closing; the dialog's negative button
        // leaves and revokes the sale.
        pay.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        idle()
        assertTrue(pay.isFinishing)
        // The revoked sale no longer counts toward the customer's debt: 50 becomes 0.00.
        assertEquals("0.00", call(CustomerService.getCustomDetail(id))!!.owed_amount)
        screen.destroy()
    }
}

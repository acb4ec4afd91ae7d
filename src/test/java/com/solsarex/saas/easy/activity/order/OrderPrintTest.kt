package com.solsarex.saas.easy.activity.order

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.rt.printerlibrary.printer.RTPrinter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.setting.PrintfSettingActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.charset.Charset

/**
 * Printing a receipt from the order detail's toolbar: with Bluetooth off the app sends
 * the user to the printer settings; with Bluetooth on and a printer chosen it connects to the printer
 * stand-in and sends it the receipt of the stored order (GBK text, read back from its output file).
 */
@RunWith(RobolectricTestRunner::class)
class OrderPrintTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun receiptIsPrintedOnTheChosenPrinter() {
        RTPrinter.getOutputFile().delete()
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("object_id", sale(null, "6", "6")))
        detail.tap(R.id.toolbar_more)
        assertEquals("请连接蓝牙！", ShadowToast.getTextOfLatestToast())
        assertEquals(PrintfSettingActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        SpUtils.put("sp_printer_address", "00:11:22:33:44:55")
        detail.tap(R.id.toolbar_more)

        val receipt = String(RTPrinter.getOutputFile().readBytes(), Charset.forName("GBK"))
        assertTrue(receipt, receipt.contains(detail.orderDetailBean!!.trace_no!!) && receipt.contains("6.00"))
    }
}

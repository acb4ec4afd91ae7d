/*
 * Walks the scan cashier through a refusal for no customer, a refusal for an amount over the debt,
 * and one accepted amount. The wallet is opened and sp_open_online_pay set to "1" before launch,
 * and a customer with a 50 sale is created so there is debt to collect. Each attempt presses the
 * keyboard's collect key. The accepted one opens ScanPayActivity carrying order type 3 and the
 * typed amount, and the customer's debt is then read back unchanged.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.press
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The scan cashier collects part of a customer's debt online: customer from the picker, amount on
 * the keyboard; it saves an online receipt and opens the collection screen for it. No customer, or more than is
 * owed, is refused with the screen's own message. The receipt settles nothing (the stand-in never pays).
 */
@RunWith(RobolectricTestRunner::class)
class ScanCashierActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun savesAnOnlineReceiptAndOpensCollection() {
        openWallet(shop.server)
        SpUtils.put("sp_open_online_pay", "1")
        val id = customer("张三", "13900000001").custom_id!!
        sale(id, "50")
        val cashier = launch(ScanCashierActivity::class.java)
        val keyboard = cashier.findViewById<KeyboardView>(R.id.keyboard_view)
        // Pressed before any customer is chosen, so the first refusal is expected.
        keyboard.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast())

        cashier.findViewById<TextView>(R.id.tv_customer_name).performClick()
        val picker = cashier.next()
        // Row 0 is the only customer created; the click goes to the row's fl_click view.
        picker.findViewById<RecyclerView>(R.id.rv_data).row(0).findViewById<View>(R.id.fl_click).performClick()
        // returnTo hands the picker's result back, which fills in the customer name.
        picker.returnTo(cashier)
        assertEquals("张三", cashier.findViewById<TextView>(R.id.tv_customer_name).text.toString())

        // 60 is more than the 50 owed, so the next press is refused.
        cashier.findViewById<EditText>(R.id.et_money).setText("60")
        Thread.sleep(600) // past the double-tap guard
        keyboard.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)
        assertEquals("收款金额不能大于欠款金额", ShadowToast.getTextOfLatestToast())

        cashier.findViewById<EditText>(R.id.et_money).setText("30")
        // Same wait before the next press.
        Thread.sleep(600)
        keyboard.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)
        val pay = cashier.next() as ScanPayActivity
        // 3 is the order type the cashier passes on; the order detail uses 1 and checkout 0 in the
        // other tests.
        assertEquals(3, pay.orderType)
        assertEquals("30", pay.intent.getStringExtra("totalAmount"))
        // The typed "30" is shown with a ¥ sign and two decimals: "¥30.00".
        assertEquals("¥30.00", pay.findViewById<TextView>(R.id.tv_amount).text.toString())
        // Opening the collection screen settles nothing, so the debt stays 50.00.
        assertEquals("50.00", call(CustomerService.getCustomDetail(id))!!.owed_amount)
    }
}

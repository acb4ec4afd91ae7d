/*
 * Seeds two payment requests for one sale directly through PayService, then opens the cashier
 * detail from the scan cashier's toolbar. One request is a pay-type "2" scan of 50 with an auth
 * code, the other a pay-type "1" receipt of 20. The adapter shows both until the pay-type filter
 * is applied. Choosing the filter's row 1 (支付宝) leaves one request and hides the filter panel, and
 * tapping that row opens the order detail.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.view.View
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.adapter.ScanCashierPaymentGroupAdapter
import com.solsarex.saas.easy.bean.ScanPayParams
import com.solsarex.saas.easy.http.service.PayService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cashier detail (from the scan cashier's toolbar) lists today's payment requests and their
 * collected total, zero since the stand-in never pays; the pay-type filter narrows them and a sale's row opens the
 * order. The payment result page (PayStatusActivity) opens only once a request is paid, which never happens here.
 */
@RunWith(RobolectricTestRunner::class)
class ScanCashierDetailActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun listsTodaysRequestsByPayType() {
        openWallet(shop.server)
        val sellId = sale(customer("张三", "13900000001").custom_id, "50")
        // A code-scan request: pay_method "1" with the buyer's auth code, pay type "2", the full
        // 50.
        call(PayService.sellOnlinePay(ScanPayParams(sell_id = sellId, pay_type = "2", total_amount = "50", pay_method = "1", auth_code = "1345")))
        // A receipt request for part of the sale: pay type "1", 20, with no auth code.
        call(PayService.sellOnlineReceipt(ScanPayParams(sell_id = sellId, pay_type = "1", total_amount = "20", pay_method = "2")))

        val cashier = launch(ScanCashierActivity::class.java)
        cashier.tap(R.id.toolbar_save)
        val detail = cashier.next() as ScanCashierDetailActivity
        // The UltimateRecyclerView wraps a plain RecyclerView, which holds the adapter and the
        // rows.
        val rows = detail.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView
        val adapter = rows.adapter as ScanCashierPaymentGroupAdapter
        // Two requests were made, so two items are listed.
        assertEquals(2, adapter.adapterItemCount)
        // Neither request is paid, so the collected total reads "¥ 0", with a space after the
        // sign.
        assertEquals("¥ 0", detail.findViewById<TextView>(R.id.tv_total_amount).text.toString())

        detail.tap(R.id.tv_pay_type)
        // Row 1 of the account list is 支付宝, as the next assertion checks.
        detail.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_account).row(1).performClick()
        assertEquals("支付宝", detail.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        // Only the pay-type "1" receipt is left, the type ScanPayActivityTest's rb_ali_pay choice
        // also gives.
        assertEquals(1, adapter.adapterItemCount)
        // The panel holding the pay-type choices closes once one is picked.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_type).visibility)

        // The row is found by its label, 销售单收款(待支付).
        rows.rowWith("销售单收款(待支付)").performClick()
        assertEquals(OrderDetailActivity::class.java, detail.next().javaClass)
    }
}

/*
 * Seeds a sale, a debt and receipts through service calls, then reaches the receipt detail in one
 * of two ways: from the customer's receipts tab, or by launching it with the receipt id under
 * object_id. The receipt helper records a receipt by amount, with online "1" for an online
 * receipt, and returns its id. The revoke dialog is found by its tag, and confirming it closes the
 * detail with RESULT_OK. returnTo then brings back the customer detail, whose figures are read
 * afterwards.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A receipt's detail, opened from the customer's receipts tab: what it settled, order by
 * order; cancelling the revoke changes nothing, revoking gives the 35 back to what the customer owes.
 * An online receipt still waiting for its payment shows its countdown and the online revoke warning.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerReceiptsDetailActivityTest {
    @get:Rule
    val shop = ShopRule()

    private fun receipt(id: String?, amount: String, online: String) = call(CustomerService.saveReceipt(CustomerReceiptParams().apply {
        receipt_type = "2"; account_id = "1"; custom_id = id; this.amount = amount; discount_amount = "0"; is_online_order = online
    }))!!.receipt_id

    @Test
    fun detailAndRevoke() {
        val c = customer("张三", "13900000001")
        // With no paid amount the whole 30 is owed; together with the debt of 20 the customer owes
        // 50.
        sale(c.custom_id, "30")
        call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = c.custom_id; amount = "20" }))
        // Receiving 35 leaves 15 owed.
        receipt(c.custom_id, "35", "0")
        val details = launch(CustomerDetailsActivity::class.java, Intent().putExtra("object_name", c))
        details.findViewById<RadioButton>(R.id.rb_collection).performClick()
        // Row 0 of the receipts tab is this receipt, and tapping it opens its detail.
        details.findViewById<UltimateRecyclerView>(R.id.rv_receive_list).mRecyclerView.row(0).performClick()
        val receipt = details.next() as CustomerReceiptsDetailActivity
        assertEquals("35.00元", receipt.findViewById<TextView>(R.id.tv_amount_received).text.toString())
        // The receipt settled the sale's 30 in full, then 5 of the debt.
        assertEquals(listOf("30.00", "5.00"), receipt.orderAdapter.data.map { it.amount })
        // An offline receipt hides the online-payment section.
        assertEquals(View.GONE, receipt.findViewById<View>(R.id.ll_online_pay).visibility)

        receipt.findViewById<TextView>(R.id.tv_revoke).performClick()
        // Cancelling only closes the dialog; nothing is revoked.
        receipt.dialogView("receiptRevokeDialog").findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(receipt.isFinishing)
        // Still 50 - 35 = 15.00.
        assertEquals("15.00", call(CustomerService.getCustomDetail(c.custom_id))!!.owed_amount)

        receipt.findViewById<TextView>(R.id.tv_revoke).performClick()
        val confirm = receipt.dialogView("receiptRevokeDialog")
        assertEquals("确定作废此收款单吗?作废后将不可恢复!", confirm.findViewById<TextView>(R.id.tv_message).text.toString())
        confirm.findViewById<TextView>(R.id.tv_confirm).performClick()
        // The detail ends with RESULT_OK once the revoke succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(receipt).resultCode)
        assertTrue(receipt.isFinishing)
        receipt.returnTo(details)
        // The 35 is back: 15 + 35 = 50.
        assertEquals("欠款金额\n50", details.findViewById<TextView>(R.id.tv_owned_amount).text.toString())
        // The revoked receipt no longer appears in the receipts tab.
        assertEquals(0, (details.findViewById<UltimateRecyclerView>(R.id.rv_receive_list).mRecyclerView.adapter as CustomerReceiverNewAdapter).list.size)
    }

    @Test
    fun onlineReceiptWaitsForPayment() {
        val c = customer("张三", "13900000001")
        sale(c.custom_id, "30")
        // is_online_order "1" makes an online receipt of 10, which is still waiting for payment.
        val receipt = launch(CustomerReceiptsDetailActivity::class.java, Intent().putExtra("object_id", receipt(c.custom_id, "10", "1")))
        assertEquals(View.VISIBLE, receipt.findViewById<View>(R.id.ll_online_pay).visibility)
        receipt.findViewById<TextView>(R.id.tv_revoke).performClick()
        // The online warning speaks of refunding the payment to its source, unlike the offline
        // message.
        assertEquals("在线支付的订单撤销后支付款将原路退回，是否撤销该收款单？",
                receipt.dialogView("receiptRevokeDialog").findViewById<TextView>(R.id.tv_message).text.toString())
        // The unpaid online receipt of 10 has not reduced the 30 owed.
        assertEquals("30.00", call(CustomerService.getCustomDetail(c.custom_id))!!.owed_amount)
    }
}

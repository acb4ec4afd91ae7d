/*
 * Seeds two customers with sales and four receipts through CustomerService, then reads the
 * collected-debt screen's totals, adapter data and a search result. receipt() wraps saveReceipt
 * with a fixed type, account and zero discount. It returns the new receipt's id, which the revoke
 * step needs.
 */
package com.solsarex.saas.easy.activity.customer

import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Collected old debts: today's paid receipts with the total collected, customers and settled
 * orders; an online receipt still waiting for payment and a revoked one are left out; a search for a
 * name nobody has shows none.
 */
@RunWith(RobolectricTestRunner::class)
class IncomeowedListActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * online defaults to "0". The `!!` fails the test at once if the call yields no receipt.
     */
    private fun receipt(id: String?, amount: String, online: String = "0") = call(CustomerService.saveReceipt(CustomerReceiptParams().apply {
        receipt_type = "2"; account_id = "1"; custom_id = id; this.amount = amount; discount_amount = "0"; is_online_order = online
    }))!!.receipt_id

    @Test
    fun collectedReceiptsWithTotals() {
        val zhang = customer("张三", "13900000001").custom_id
        val li = customer("李四", "13900000002").custom_id
        sale(zhang, "30")
        sale(zhang, "20")
        sale(li, "10")
        // Of the receipts 40, 4, 5 (online) and 1 (revoked), only 40 and 4 are expected to count,
        // giving 44.00 from two customers.
        receipt(zhang, "40")
        receipt(li, "4")
        receipt(li, "5", "1")
        call(CustomerService.revokeReceipt(receipt(li, "1")))
        val list = launch(IncomeowedListActivity::class.java)
        assertEquals("合计收款：¥44.00", list.findViewById<TextView>(R.id.tv_owed_amount).text.toString())
        assertEquals("客户数：2", list.findViewById<TextView>(R.id.tv_owed_customer_count).text.toString())
        assertEquals("笔数：3", list.findViewById<TextView>(R.id.tv_owed_count).text.toString())
        // 李四, whose kept receipt was saved after 张三's, is expected first.
        assertEquals(listOf("李四", "张三"), list.adapter.data.map { it.custom_name })

        // Here plain setText filters, with no search action, and the total is recomputed to 0.00
        // for the empty result.
        list.findViewById<EditText>(R.id.et_search).setText("赵")
        assertEquals(0, list.adapter.data.size)
        assertEquals("合计收款：¥0.00", list.findViewById<TextView>(R.id.tv_owed_amount).text.toString())
    }
}

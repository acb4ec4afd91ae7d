/*
 * Checks the owing rules only through the app's service calls, with no screen; a rejected request
 * surfaces as an ApiException. The receipt helper makes a receipt by amount when no orders are
 * given, or against the listed orders, and returns its id. The refused helper runs a block and
 * returns the rejection message, or null if the call went through. Each step builds on the owed
 * total left by the step before, so the steps must run in this order.
 */
package com.solsarex.saas.easy.activity.customer

import com.solsarex.saas.easy.common.flowable.ApiException
import com.solsarex.saas.easy.http.params.CustomerReceiptOrderParams
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the customer jobs rest on, through the app's own calls: what a customer owes after sales,
 * debts, receipts (by amount: oldest first; a discount settles too; never more than owed), and
 * revokes of receipts, debts and sales; and the list filters (owing only, disabled customers).
 */
@RunWith(RobolectricTestRunner::class)
class CustomerOwedRulesTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * owed_amount is a string with two decimals, such as "45.00".
     */
    private fun owed(id: String?) = call(CustomerService.getCustomDetail(id))!!.owed_amount

    private fun receipt(id: String?, amount: String, discount: String = "0", orders: List<String>? = null) =
            call(CustomerService.saveReceipt(CustomerReceiptParams().apply {
                // receipt_type is "2" without orders and "1" with them.
                receipt_type = if (orders == null) "2" else "1"; account_id = "1"; custom_id = id
                this.amount = amount; discount_amount = discount; is_online_order = "0"
                order_list = orders?.map { CustomerReceiptOrderParams().apply { order_id = it; order_type = "2" } }?.toMutableList()
            }))!!.receipt_id

    /**
     * Returns null when the block succeeds, so asserting a message also fails if the call was
     * accepted.
     */
    private fun refused(block: () -> Unit): String? =
            try { block(); null } catch (e: ApiException) { e.message }

    @Test
    fun owedAfterSalesDebtsReceiptsAndRevokes() {
        val id = customer("张三", "13900000001").custom_id
        // A sale of 30 with 5 paid leaves 25 owed.
        val saleId = sale(id, "30", "5")
        val debtId = call(CustomerService.saveOwed(SaveOwedParams().apply {
            // Dated 5 days back, so this debt is older than the sale.
            custom_id = id; amount = "20"; date = TimeUtil.getPastDate(5)
        }))!!.id
        // 25 + 20 = 45.00.
        assertEquals("45.00", owed(id))

        // 40 received plus a 10 discount makes 50, more than the 45 owed, so the receipt is
        // refused.
        assertEquals("收款金额不能大于欠款金额", refused { receipt(id, "40", "10") })
        // 25 received plus a 5 discount settles 30, oldest first: the debt of 20 in full, then 10
        // of the sale.
        val receiptId = receipt(id, "25", "5")
        assertEquals("15.00", owed(id))
        // Only the sale is left open, with 25 - 10 = 15.00.
        assertEquals(listOf(saleId to "15.00"), call(CustomerService.getCustomOwedDetail(id, 0))!!.list!!.map { it.order_id to it.owed_amount })
        // A debt that a receipt has settled cannot be revoked while that receipt stands.
        assertEquals("该欠款已有收款，不能作废", refused { call(CustomerService.revokeOwed(debtId)) })

        // Revoking the receipt restores the full 45.
        call(CustomerService.revokeReceipt(receiptId))
        assertEquals("45.00", owed(id))
        call(CustomerService.revokeOwed(debtId))
        // Without the debt, only the sale's 25 remains.
        assertEquals("25.00", owed(id))
        // A receipt against one order cannot exceed that order's 25.
        assertEquals("收款金额不能大于欠款金额", refused { receipt(id, "26", orders = listOf(saleId)) })
        receipt(id, "10", orders = listOf(saleId))
        assertEquals("15.00", owed(id))
        call(SalesService.revokeSell(saleId))
        // Revoking the sale clears what it owed.
        assertEquals("0.00", owed(id))
    }

    @Test
    fun listFilters() {
        val zhang = customer("张三", "13900000001").custom_id
        customer("李四", "13900000002")
        customer("王五", "13900000003", "1")
        // sale with no paid amount leaves 张三 owing 9, so only he passes the owing filters.
        sale(zhang, "9")
        // banned "0" hides disabled customers and "1" includes them; owing "1" keeps only
        // customers who owe.
        fun names(banned: String, owing: String?) = call(CustomerService.getCustomList(null, banned, owing))!!.list!!.map { it.name }
        assertEquals(listOf("张三", "李四"), names("0", null))
        assertEquals(listOf("张三", "李四", "王五"), names("1", null))
        assertEquals(listOf("张三"), names("0", "1"))
        assertEquals(listOf("张三"), call(CustomerService.getOwedCustomList(null))!!.list!!.map { it.name })
    }
}

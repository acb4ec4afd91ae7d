/*
 * Builds a customer's history through service calls, then reaches the detail screen in one of two
 * ways: by tapping the first list row, or by launching it with the customer in the intent. It
 * checks the header figures, what each row opens and how the owed tab pages. The debt helper
 * records a hand debt and returns the saved record, whose id the debt row's intent must carry. The
 * opens extension taps a row of an UltimateRecyclerView and returns the intent that tap started.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Intent
import android.widget.RadioButton
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A customer's detail, opened from the list: sales, count and what is owed after a part-paid
 * sale, a hand-recorded debt and a receipt; the owed rows open the order or the debt, the receipt row
 * its detail; the owed tab pages by 20.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerDetailsActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * The !! fails the test at once if saving returns no record.
     */
    private fun debt(id: String?, amount: String) =
            call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = id; this.amount = amount }))!!

    private fun details(): CustomerDetailsActivity {
        val list = launch(CustomerManageActivity::class.java)
        // fl_click is the tappable area of a list row; the cast below fails unless the next
        // started activity is the detail.
        list.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_data).row(0).findViewById<android.view.View>(R.id.fl_click).performClick()
        return list.next() as CustomerDetailsActivity
    }

    private fun UltimateRecyclerView.opens(i: Int): Intent {
        mRecyclerView.row(i).performClick()
        // nextStartedActivity hands back the next started intent and removes it, so each call sees
        // only what its own tap started.
        return shadowOf(context as CustomerDetailsActivity).nextStartedActivity
    }

    @Test
    fun headerTabsAndRows() {
        val c = customer("张三", "13900000001")
        // A sale of 60 with 10 paid leaves 50 owed.
        sale(c.custom_id, "60", "10")
        val debtId = debt(c.custom_id, "12").id
        // 50, plus the debt of 12, minus this receipt of 5, gives the 57 checked below.
        call(CustomerService.saveReceipt(CustomerReceiptParams().apply {
            receipt_type = "2"; account_id = "1"; custom_id = c.custom_id; amount = "5"; discount_amount = "0"; is_online_order = "0"
        }))
        val details = details()
        assertEquals("张三", details.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        // The sales figures count only the sale (60 and 1); the debt and the receipt do not add to
        // them.
        assertEquals("销售金额\n60", details.findViewById<TextView>(R.id.tv_sell_amount).text.toString())
        assertEquals("销售笔数\n1", details.findViewById<TextView>(R.id.tv_sell_count).text.toString())
        assertEquals("欠款金额\n57", details.findViewById<TextView>(R.id.tv_owned_amount).text.toString())

        val owed = details.findViewById<UltimateRecyclerView>(R.id.rv_debt_list)
        // Row 0 is the sale and opens its order; row 1 is the hand-recorded debt.
        assertEquals(OrderDetailActivity::class.java.name, owed.opens(0).component!!.className)
        val debt = owed.opens(1)
        assertEquals(OwedOrderDetailsActivity::class.java.name, debt.component!!.className)
        // The debt's detail receives the debt id under object_name.
        assertEquals(debtId, debt.getStringExtra("object_name"))

        // Switching to the collection tab shows the receipts list, whose only row is the receipt
        // of 5.
        details.findViewById<RadioButton>(R.id.rb_collection).performClick()
        val receipts = details.findViewById<UltimateRecyclerView>(R.id.rv_receive_list)
        assertEquals(CustomerReceiptsDetailActivity::class.java.name, receipts.opens(0).component!!.className)
    }

    @Test
    fun owedTabPagesByTwentyAndNothingToCollectWithoutDebts() {
        val c = customer("张三", "13900000001")
        // 25 debts of 1 each, five more than one page holds.
        repeat(25) { debt(c.custom_id, "1") }
        val details = launch(CustomerDetailsActivity::class.java, Intent().putExtra("object_name", c as CustomerInfo))
        val owed = details.findViewById<UltimateRecyclerView>(R.id.rv_debt_list)
        val adapter = owed.mRecyclerView.adapter as CustomerOwedAdapter
        // Only the first page of 20 is loaded on open.
        assertEquals(20, adapter.list.size)
        // The load-more listener is a private field of UltimateRecyclerView. It is read by
        // reflection to request the next page as scrolling would.
        val more = UltimateRecyclerView::class.java.getDeclaredField("onLoadMoreListener").apply { isAccessible = true }
        (more.get(owed) as UltimateRecyclerView.OnLoadMoreListener).loadMore(20, 19)
        // The second page adds the remaining 5.
        assertEquals(25, adapter.list.size)

        val none = launch(CustomerDetailsActivity::class.java, Intent().putExtra("object_name", customer("李四", "13900000002")))
        // For a customer with no debts, the collection button opens no selection dialog.
        none.findViewById<TextView>(R.id.tv_collection).performClick()
        // Commits queued fragment transactions so that a dialog shown by the tap would be found by
        // the lookup.
        none.supportFragmentManager.executePendingTransactions()
        assertNull(none.supportFragmentManager.findFragmentByTag("commonBottomSelectDialog"))
    }
}

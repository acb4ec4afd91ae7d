/*
 * Seeds three customers with sales through ShopRule's helpers, launches the quick collection
 * screen, and checks its list, summary line, search box and row click in one test. Each step reads
 * the state the earlier steps left behind. The list is checked through the adapter's data, while
 * the amounts are read from the bound views.
 */
package com.solsarex.saas.easy.activity.customer

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.fast_payment.FastPaymentActivity
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The quick collection list shows only customers who owe, with the count and total; a search
 * narrows it (a word nobody matches empties it) and a row opens the customer's detail.
 */
@RunWith(RobolectricTestRunner::class)
class FastPaymentActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun owingCustomersWithTotals() {
        // The third argument reads as the amount paid. 张三 owes 30 − 5 = 25 and 李四 owes 12.5. 王五
        // pays all 8 and owes nothing, so he is left off. The total is 25 + 12.5 = 37.5.
        sale(customer("张三", "13900000001").custom_id, "30", "5")
        sale(customer("李四", "13900000002").custom_id, "12.5")
        sale(customer("王五", "13900000003").custom_id, "8", "8")
        val fast = launch(FastPaymentActivity::class.java)
        val rows = fast.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView
        val adapter = rows.adapter as com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter<CustomerInfo>
        assertEquals(listOf("张三", "李四"), adapter.list.map { it.name })
        // Non-breaking spaces in the rendered summary are turned into plain ones, so the expected
        // string can be written with ordinary spaces.
        assertEquals("共2个欠款客户   欠款总额:  37.5元", fast.findViewById<TextView>(R.id.tv_summry).text.toString().replace('\u00a0', ' '))

        val search = fast.findViewById<EditText>(R.id.et_search)
        search.setText("赵")
        // Filtering runs on the keyboard's search action; setText alone is not expected to change
        // the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(0, adapter.list.size)
        search.setText("李")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("李四"), adapter.list.map { it.name })
        assertEquals("12.5", rows.row(0).findViewById<TextView>(R.id.tv_amount).text.toString())
        rows.row(0).performClick()
        // The detail is expected to be started for a result, so the intent is read from the
        // for-result record.
        assertEquals(CustomerDetailsActivity::class.java.name, shadowOf(fast).nextStartedActivityForResult.intent.component!!.className)
    }
}

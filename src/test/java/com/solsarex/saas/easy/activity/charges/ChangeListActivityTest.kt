/*
 * Fills the money flow with one paid sale, one income record and one expense record, then opens
 * the flow list from the charge form's toolbar. It checks the income, expense and count sums as
 * the type filter and then the account filter narrow the rows. It also checks that an expense row
 * opens the expense detail and that a custom date range ending before it starts is refused. The
 * companion's record() writes records through ChargeService calls without any UI, and the other
 * charge tests import it.
 */
package com.solsarex.saas.easy.activity.charges

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.AddCostOrderParams
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The flow list opened from "查看历史" of the charge form sums a paid cash sale, an
 * income and an expense record, and narrows them by type and by account; a row opens its detail. A
 * custom range that ends before it starts is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeListActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * record() is shared with ChargeDetailsTest, ChargeRulesTest and MoneyStatisticsActivityTest,
     * so changing its category choice or note changes what those tests find.
     */
    companion object {
        /** Saves an income ([income]) or expense record of [amount] in the first category of that kind. */
        fun record(income: Boolean, account: String, amount: String): String {
            // The first entry of the income or expense type list is always used, and the `!!`
            // means an empty reply or list fails here. Tests that then look rows up by "其他收入" or
            // "房租" depend on those being first.
            val types = call(if (income) ChargeService.getReceivedTypeList() else ChargeService.getPayTypeList())!!.list!!
            val params = AddCostOrderParams().apply {
                account_id = account; payment_type_id = types[0].payment_type_id; this.amount = amount; note = "记"
            }
            // Returns the server's order id so a caller can match it against the id a detail
            // screen was opened with.
            return call(if (income) ChargeService.saveReceived(params) else ChargeService.savePay(params))!!.order_id!!
        }
    }

    @Test
    fun flowListWithFilters() {
        // The seed is a 50 sale paid in full with no customer, 30 income on account "3" and 20
        // expense on account "1".
        sale(null, "50", "50")
        record(true, "3", "30")
        record(false, "1", "20")
        val form = launch(AddCostActivity::class.java)
        form.tap(R.id.toolbar_save)
        val list = form.next() as ChangeListActivity
        // Joins the three sum views with "|" and turns each view's newline into a space, so
        // "80.00\n收入" reads as "80.00 收入".
        fun totals() = listOf(R.id.tv_income, R.id.tv_cost, R.id.tv_count).joinToString("|") {
            list.findViewById<TextView>(it).text.toString().replace("\n", " ")
        }
        // Income is 50 from the sale plus 30 from the record, which gives 80.00. Expense is 20.00,
        // and the count is 3 rows.
        assertEquals("80.00 收入|20.00 支出|3 笔数", totals())

        list.tap(R.id.tv_type)
        // Option 2 of the type dialog leaves only the expense: 0.00 in, 20.00 out, 1 row.
        list.dialogView("commonBottomSelectDialog").findViewById<RecyclerView>(R.id.rv_data).row(2).performClick()
        idle()
        assertEquals("0.00 收入|20.00 支出|1 笔数", totals())
        // "房租" is the first expense category that record() used, so this row is the 20 expense and
        // must open CostChargeDetailsActivity.
        list.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView.rowWith("房租").performClick()
        assertEquals(CostChargeDetailsActivity::class.java, list.next().javaClass)

        list.tap(R.id.tv_type)
        // Option 0 is picked before the account filter. With "微信" selected only the 30 income
        // stays, which ties account "3" to that name.
        list.dialogView("commonBottomSelectDialog").findViewById<RecyclerView>(R.id.rv_data).row(0).performClick()
        list.tap(R.id.tv_pay_type)
        list.findViewById<RecyclerView>(R.id.rv_account).rowWith("微信").performClick()
        idle()
        assertEquals("30.00 收入|0.00 支出|1 笔数", totals())

        val dates = list.findViewById<android.view.ViewGroup>(R.id.ll_date)
        // The last child of the date bar opens the custom range dialog.
        dates.getChildAt(dates.childCount - 1).performClick()
        val range = ShadowDialog.getLatestDialog()
        // The start is today and the end is yesterday, so the range runs backwards and confirm
        // must show the refusal toast.
        range.findViewById<TextView>(R.id.tv_start_date).text = TimeUtil.getDate()
        range.findViewById<TextView>(R.id.tv_end_date).text = TimeUtil.getPastDate(1)
        range.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
    }
}

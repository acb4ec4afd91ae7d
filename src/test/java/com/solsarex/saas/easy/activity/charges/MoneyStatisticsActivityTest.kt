/*
 * Seeds one paid sale, one income record and one expense record, opens the money statistics from
 * the home screen's income tile, and reads the overall in, out and balance sums. It also reads the
 * per-account row for "现金", checks that the "支付宝" row shows the Ali icon, and checks that tapping
 * an account row opens the flow list filtered to that account. Switching to another date tab must
 * zero every sum, and a reversed custom range must be refused. totals() and shown() read the sum
 * views with newlines turned into spaces.
 */
package com.solsarex.saas.easy.activity.charges

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.ChangeListActivityTest.Companion.record
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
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
 * The home screen's income tile opens the money statistics, which show today's money
 * in, out and balance in all and per account (a paid sale, an income and an expense record), each account with
 * its icon; yesterday shows nothing; an account row opens that account's flow list. A
 * reversed custom range is refused.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyStatisticsActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Turns the newline inside a sum view into a space, so a label like "80\n总收入" compares as "80
     * 总收入".
     */
    private fun TextView.shown() = text.toString().replace("\n", " ")

    @Test
    fun statisticsPerAccount() {
        // The seed is a 50 paid sale, 30 income on account "2" and 20 expense on account "1".
        sale(null, "50", "50")
        record(true, "2", "30")
        record(false, "1", "20")
        val main = launch(MainActivity::class.java)
        main.tap(R.id.rl_income)
        val stats = main.next() as MoneyStatisticsActivity
        fun totals() = listOf(R.id.tv_income, R.id.tv_cost, R.id.tv_count).joinToString("|") { stats.findViewById<TextView>(it).shown() }
        // These sums show no decimals: 50 + 30 = 80 in, 20 out, and a balance of 80 - 20 = 60.
        assertEquals("80 总收入|20 总支出|60 总结余", totals())
        val cash = stats.findViewById<RecyclerView>(R.id.rv_data).rowWith("现金")
        // The cash row expects 50 in, 20 out and a balance of 30. That means the paid sale went to
        // cash and account "1" is the one named "现金".
        assertEquals("50|20|30", listOf(R.id.tv_amount_in, R.id.tv_amount_left, R.id.tv_left_total)
                .joinToString("|") { cash.findViewById<TextView>(it).shown() })

        val ali = stats.findViewById<RecyclerView>(R.id.rv_data).rowWith("支付宝").findViewById<ImageView>(R.id.iv_type_icon)
        // Drawables are compared through constantState, because two loads of the same mipmap give
        // different Drawable objects that share one state.
        assertEquals(stats.getDrawable(R.mipmap.ic_account_ali)!!.constantState, ali.drawable.constantState)

        cash.performClick()
        val flow = stats.next() as ChangeListActivity
        // The flow list opens with its account filter already set to the tapped account, so it
        // shows only the sale's 50.00 of income.
        assertEquals("现金", flow.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        assertEquals("50.00 收入", flow.findViewById<TextView>(R.id.tv_income).shown())

        val dates = stats.findViewById<ViewGroup>(R.id.ll_date)
        // Per the class comment the third date tab is yesterday, and nothing is recorded there, so
        // all three sums read 0.
        dates.getChildAt(2).performClick()
        idle()
        assertEquals("0 总收入|0 总支出|0 总结余", totals())

        // The last child of the date bar opens the custom range dialog. Here too a start of today
        // and an end of yesterday must be refused.
        dates.getChildAt(dates.childCount - 1).performClick()
        val range = ShadowDialog.getLatestDialog()
        range.findViewById<TextView>(R.id.tv_start_date).text = TimeUtil.getDate()
        range.findViewById<TextView>(R.id.tv_end_date).text = TimeUtil.getPastDate(1)
        range.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
    }
}

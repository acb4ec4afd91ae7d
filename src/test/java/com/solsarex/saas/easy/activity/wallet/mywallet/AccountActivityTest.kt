package com.solsarex.saas.easy.activity.wallet.mywallet

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Bills: the wallet's bill list covers this month and lists the stand-in's records with their
 * income and expenditure totals. Nothing is ever paid in or out here, so it is empty with zero totals, and
 * BillDetailActivity has no record to open. A date range whose start is after its end is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Test
    fun billsOfTheMonthWithTotals() {
        openWallet(rule.server)
        val wallet = launch(WalletActivity::class.java)
        wallet.findViewById<View>(R.id.rl_bill).performClick()
        val bills = wallet.next()
        assertEquals("${TimeUtil.getMonthFirstDay()} 至 ${TimeUtil.getToday()}", bills.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("0.00", bills.findViewById<TextView>(R.id.tv_total_income).text.toString())
        assertEquals("0.00", bills.findViewById<TextView>(R.id.tv_total_expand).text.toString())
        assertEquals(0, (bills.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.size)

        bills.findViewById<View>(R.id.view_date).performClick()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<TextView>(R.id.tv_start).text = "2099-01-01"
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
    }
}

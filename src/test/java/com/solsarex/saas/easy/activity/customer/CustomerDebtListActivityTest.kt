/*
 * Seeds two customers with sales and hand-recorded debts through the app's service calls, then
 * opens the debt summary. After each tab, search or date change it reads the three header totals.
 * The inner shows helper asserts all three header texts together. The tabs are chosen by index, 2
 * and then 3.
 */
package com.solsarex.saas.easy.activity.customer

import android.support.design.widget.TabLayout
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The customer debt summary: today's open sales and debts with the total, the number of
 * customers and of orders, a debt with a serial number as a sale has; the 30-day tab
 * adds older ones, a search narrows by customer, and a custom range that ends before it starts is refused.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerDebtListActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun openDebtsWithTotals() {
        val zhang = customer("张三", "13900000001").custom_id
        val li = customer("李四", "13900000002").custom_id
        // Paying 10 of a 30 sale leaves 张三 owing 20. 李四 pays 5 of 5 and owes nothing, so his sale
        // is not open.
        sale(zhang, "30", "10")
        sale(li, "5", "5")
        call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = zhang; amount = "7" }))
        // Dated 20 days back, so this debt falls outside today's tab but inside the 30-day tab.
        call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = li; amount = "3"; date = TimeUtil.getPastDate(20) }))
        val summary = launch(CustomerDebtListActivity::class.java)
        fun shows(amount: String, customers: String, orders: String) {
            assertEquals("合计欠款：¥$amount", summary.findViewById<TextView>(R.id.tv_owed_amount).text.toString())
            assertEquals("客户数：$customers", summary.findViewById<TextView>(R.id.tv_owed_customer_count).text.toString())
            assertEquals("笔数：$orders", summary.findViewById<TextView>(R.id.tv_owed_count).text.toString())
        }
        // Today: 张三's 20 left on the sale plus his debt of 7 gives 27.00, from 1 customer and 2
        // orders.
        shows("27.00", "1", "2")
        // Row 0 is the debt. Its serial is today's date without dashes followed by 0003, the third
        // serial of the day after the two sales.
        assertEquals(TimeUtil.getDate().replace("-", "") + "0003", summary.adapter.data[0].trace_no)

        summary.findViewById<TabLayout>(R.id.tb_layout).getTabAt(2)!!.select()
        // Adds 李四's older debt of 3: 30.00 from 2 customers and 3 orders.
        shows("30.00", "2", "3")
        summary.findViewById<EditText>(R.id.et_search).setText("李")
        // The search keeps only 李四's debt of 3.
        shows("3.00", "1", "1")

        summary.findViewById<TabLayout>(R.id.tb_layout).getTabAt(3)!!.select()
        summary.findViewById<TextView>(R.id.tv_date_select).performClick()
        summary.mTvStart.text = TimeUtil.getDate()
        // A start of today with an end of yesterday is refused by the toast below.
        summary.mTvEnd.text = TimeUtil.getPastDate(1)
        summary.mDateConfirmView.performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
        // From 25 days back to yesterday, with the search still on 李, only 李四's 20-day-old debt of
        // 3 falls in range. 张三's items are dated today, after the end.
        summary.mTvStart.text = TimeUtil.getPastDate(25)
        summary.mDateConfirmView.performClick()
        shows("3.00", "1", "1")
    }
}

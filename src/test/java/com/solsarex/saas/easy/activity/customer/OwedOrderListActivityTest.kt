/*
 * Builds a debt history with debt(), which saves through saveOwed (dated today unless told
 * otherwise) and returns the new debt's id. history() reaches the list the way a user does: the
 * add-debt form's toolbar "more" button. The first test walks tabs, search, a detail's e-sign and
 * revoke in one sequence; its later steps rely on the rows seeded first. The second test checks
 * that the list loads in pages.
 */
package com.solsarex.saas.easy.activity.customer

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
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
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The history of hand-recorded debts (date tabs, search, paging) and a debt's detail: asking
 * the customer to e-sign needs a paid package (code 116, the app's "buy a package" dialog); a debt with
 * a receipt can't be revoked; one without is revoked and leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class OwedOrderListActivityTest {
    @get:Rule
    val shop = ShopRule()

    private fun debt(id: String?, amount: String, date: String = TimeUtil.getDate()) =
            call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = id; this.amount = amount; this.date = date }))!!.id

    /**
     * next() is expected to yield the activity the toolbar click started. The cast fails the test
     * if that is another screen.
     */
    private fun history(): OwedOrderListActivity {
        val form = launch(AddOwedOrderActivity::class.java)
        form.findViewById<TextView>(R.id.toolbar_more).performClick()
        return form.next() as OwedOrderListActivity
    }

    @Test
    fun tabsSearchDetailSignAndRevoke() {
        val zhang = customer("张三", "13900000001").custom_id
        val li = customer("李四", "13900000002").custom_id
        // Kept as an id so the second detail can be opened directly for a revoke that succeeds.
        val unpaid = debt(zhang, "10")
        debt(li, "20")
        // Dated ten days back, so the default tab leaves it out and only a wider tab shows it.
        debt(zhang, "40", TimeUtil.getPastDate(10))
        // A 1.00 receipt for 李四 ties a receipt to his debt, which is why that debt's revoke is
        // refused below.
        call(CustomerService.saveReceipt(CustomerReceiptParams().apply {
            receipt_type = "2"; account_id = "1"; custom_id = li; amount = "1"; discount_amount = "0"; is_online_order = "0"
        }))
        val list = history()
        // The default tab holds only today's two debts: 10 + 20 = 30.00.
        assertEquals(2, list.adapter.data.size)
        assertEquals("合计欠款：¥30.00", list.findViewById<TextView>(R.id.tv_owed_amount).text.toString())
        // Tab index 2 takes in the ten-day-old debt too, raising the count from 2 to 3.
        list.findViewById<TabLayout>(R.id.tb_layout).getTabAt(2)!!.select()
        assertEquals("笔数：3", list.findViewById<TextView>(R.id.tv_owed_count).text.toString())
        list.findViewById<EditText>(R.id.et_search).setText("李")
        assertEquals(listOf("李四"), list.adapter.data.map { it.custom_name })

        // After the search, row 0 is 李四's debt of 20.
        list.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        val detail = list.next() as OwedOrderDetailsActivity
        assertEquals("20", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        detail.findViewById<TextView>(R.id.tv_signature).performClick()
        // The signature request goes through a confirm dialog first. Confirming it is what brings
        // up the package dialog.
        detail.dialogView("send_msg").findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("商家实名认证次数不足,请先购买套餐!", detail.dialogView("BuyPackageDialog").findViewById<TextView>(R.id.tv_message).text.toString())
        detail.findViewById<TextView>(R.id.tv_revoke).performClick()
        detail.dialogView("revokeOwed").findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("该欠款已有收款，不能作废", ShadowToast.getTextOfLatestToast())

        // The debt id from debt() is passed under "object_name" to open that debt's detail without
        // going through the list.
        val other = launch(OwedOrderDetailsActivity::class.java, android.content.Intent().putExtra("object_name", unpaid))
        other.findViewById<TextView>(R.id.tv_revoke).performClick()
        other.dialogView("revokeOwed").findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("作废成功", ShadowToast.getTextOfLatestToast())
        // A successful revoke closes the detail.
        assertTrue(other.isFinishing)
    }

    @Test
    fun historyPagesByTwenty() {
        val zhang = customer("张三", "13900000001").custom_id
        // 25 debts are five more than one page, so a second load is needed to see them all.
        repeat(25) { debt(zhang, "1") }
        val list = history()
        assertEquals(20, list.adapter.data.size)
        // onLoad(true) is called directly instead of scrolling. The count line already shows all
        // 25, while the data grows from 20 to 25.
        list.onLoad(true)
        assertEquals(25, list.adapter.data.size)
        assertEquals("笔数：25", list.findViewById<TextView>(R.id.tv_owed_count).text.toString())
    }
}

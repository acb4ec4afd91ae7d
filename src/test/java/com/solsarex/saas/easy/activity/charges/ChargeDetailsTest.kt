/*
 * Writes one income record through the service and opens it from the flow list, checking its id,
 * category, amount and account. It then revokes the record through the confirm dialog and checks
 * through ChargeService that today's income total falls back to zero. A second detail screen is
 * built from the same intent before the revoke, so it still shows the record, and its own revoke
 * attempt must be refused.
 */
package com.solsarex.saas.easy.activity.charges

import android.view.View
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.ChangeListActivityTest.Companion.record
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * An income record opened from the flow list shows its category, amount and account,
 * and is revoked through the confirm dialog; it leaves the sums. Revoking it again from a detail
 * still open is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ChargeDetailsTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun revokeIncomeRecord() {
        // This is 45.5 of income on account "2", which the detail is expected to show as "支付宝".
        val id = record(true, "2", "45.5")
        val list = launch(ChangeListActivity::class.java)
        list.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView.rowWith("其他收入").performClick()
        val detail = list.next() as IncomeChargeDetailsActivity
        assertEquals(id, detail.id)
        assertEquals("其他收入", detail.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        // The amount shows as entered, "45.5", not padded to two decimals the way the list sums
        // are.
        assertEquals("45.5", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("支付宝", detail.findViewById<TextView>(R.id.tv_tdate).text.toString())
        // This screen is launched before the revoke, so it keeps the record loaded after it is
        // revoked, and that is what the second attempt below needs.
        val stale = launch(IncomeChargeDetailsActivity::class.java, detail.intent)

        detail.tap(R.id.tv_revoke)
        // The revoke confirmation is the dialog tagged "revokeOwed", the same tag the debt screens
        // use.
        detail.dialogView("revokeOwed").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals("作废成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        val day = TimeUtil.getDate()
        // This income was the only money recorded today, so after the revoke today's income total
        // must be exactly "0.00".
        assertEquals("0.00", call(ChargeService.getAmountList(day, day))!!.total_in_amount)

        stale.tap(R.id.tv_revoke)
        stale.dialogView("revokeOwed").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        // The second revoke reaches the server again and gets the already-revoked message, not a
        // success.
        assertEquals("记录已作废", ShadowToast.getTextOfLatestToast())
    }
}

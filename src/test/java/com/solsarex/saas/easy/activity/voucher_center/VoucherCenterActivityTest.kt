package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.personTab
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Buying e-sign packages in the voucher center, opened from the "我的" tab: the counts
 * and packages load; the free trial is ordered, its pay result queried, and the result screen shows
 * "充值失败", since the billing stand-in never pays; taking it twice shows the backend's refusal. A paid
 * package ordered for Alipay gets unpaid pay data handed to the Alipay SDK, which cannot pay here (no
 * Alipay app or host). The user can order, but no package becomes usable.
 */
@RunWith(RobolectricTestRunner::class)
class VoucherCenterActivityTest {
    @get:Rule
    val shop = ShopRule()

    /** Checks package [i] of the center's list and taps "充值". */
    private fun Activity.buy(i: Int) {
        findViewById<RecyclerView>(R.id.rv_recharge_data).row(i).performClick()
        tap(R.id.tv_recharge)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun ordersStayUnpaid() {
        val person = personTab()
        person.view!!.findViewById<android.view.View>(R.id.ll_voucher_center).performClick()
        idle()
        val center = person.activity!!.next()
        assertTrue(center.text(R.id.tv_number_remaining).contains("电子签名x0"))
        assertEquals(3, (center as VoucherCenterActivity).adapter.data.size)

        center.buy(0)
        val trial = center.next()
        assertEquals("充值失败", trial.text(R.id.tv_state))
        assertEquals("¥0", trial.text(R.id.tv_amount))

        center.buy(0)
        assertEquals("体验套餐只能领取一次", ShadowToast.getTextOfLatestToast())

        center.buy(1)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.ll_ali).performClick()
        dialog.findViewById<android.view.View>(R.id.tv_recharge).performClick()
        idle()
        assertEquals("0", center.payInfo!!.pay_status)
        assertTrue(center.payInfo!!.ali_pay_data!!.contains("total_amount=30.00"))
    }
}

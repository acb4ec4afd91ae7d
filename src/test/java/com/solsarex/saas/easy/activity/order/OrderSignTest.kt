package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Asking a customer to e-sign an order, from the detail's signature button and from
 * the list's send button: e-signing is a paid package and the shop has bought none, so after the
 * confirm the backend answers 116 and the app offers the voucher center; no SMS is sent and the order
 * stays unsent. The user can ask, but cannot get past the unpaid package.
 */
@RunWith(RobolectricTestRunner::class)
class OrderSignTest {
    @get:Rule
    val shop = ShopRule()

    /** Confirms the SMS dialog, then the buy-package offer; returns the screen this opened. */
    private fun FragmentActivity.confirmSms(): String {
        dialogView("send_msg").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        dialogView("BuyPackageDialog").findViewById<View>(R.id.tv_confirm).performClick()
        return shadowOf(this as Activity).nextStartedActivity.component!!.className
    }

    @Test
    fun signingNeedsAPackage() {
        val sellId = sale(customer("李四", "13900000002").custom_id, "10")
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("object_id", sellId))
        detail.tap(R.id.tv_signature)
        assertEquals(VoucherCenterActivity::class.java.name, detail.confirmSms())

        val list = launch(OrderListActivity::class.java)
        list.recyclerView.row(0).findViewById<View>(R.id.tv_revoke).performClick()
        idle()
        assertEquals(VoucherCenterActivity::class.java.name, list.confirmSms())
        assertNotEquals("1", list.adapter.data[0].is_send_msg())
    }
}

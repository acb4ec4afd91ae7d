/*
 * Drives real-name certification through the UI of two screens, then checks through the app's own
 * service call that the customer's certification status has not changed. The choose helper taps an
 * option row in the bottom select dialog. The buyPackageShown helper checks the message of the
 * buy-package dialog. Each step clicks a view and then reads the dialog or started activity that
 * click left behind, so the steps must run in the order shown.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Real-name certification of a customer, from the detail's button and the list's button. The
 * e-sign service is paid and the shop has no package, so both ways (SMS and at once) end at the app's
 * "buy a package" dialog (code 116), which leads to the package shop; no customer gets certified.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerCertificationTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * As the test's steps show, option 0 leads to the SMS dialog tagged send_msg and option 1
     * leads straight to the buy-package dialog.
     */
    private fun FragmentActivity.choose(option: Int) =
            dialogView("commonBottomSelectDialog").findViewById<RecyclerView>(R.id.rv_data).row(option).performClick()

    private fun FragmentActivity.buyPackageShown() {
        assertEquals("商家实名认证次数不足,请先购买套餐!", dialogView("BuyPackageDialog").findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun certificationNeedsAPaidPackage() {
        val c = customer("张三", "13900000001")
        val details = launch(CustomerDetailsActivity::class.java, Intent().putExtra("object_name", c))
        details.findViewById<TextView>(R.id.tv_certification).performClick()
        details.choose(0)
        details.dialogView("send_msg").findViewById<TextView>(R.id.tv_cancel).performClick()
        // Commits queued fragment transactions before the lookup; otherwise a dialog whose commit
        // is still pending would not be found, and the null check below could pass wrongly.
        details.supportFragmentManager.executePendingTransactions()
        // Cancelling the SMS dialog must not reach the package check.
        assertNull(details.supportFragmentManager.findFragmentByTag("BuyPackageDialog"))

        details.findViewById<TextView>(R.id.tv_certification).performClick()
        details.choose(1)
        details.buyPackageShown()
        details.dialogView("BuyPackageDialog").findViewById<TextView>(R.id.tv_confirm).performClick()
        // nextStartedActivity returns the intent that the confirm tap started.
        assertEquals(VoucherCenterActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)

        val list = launch(CustomerManageActivity::class.java)
        // From the list the same flow starts at the tv_check view of the first row; confirming the
        // SMS dialog also ends at the package dialog.
        list.findViewById<RecyclerView>(R.id.rv_data).row(0).findViewById<View>(R.id.tv_check).performClick()
        list.choose(0)
        list.dialogView("send_msg").findViewById<TextView>(R.id.tv_confirm).performClick()
        list.buyPackageShown()
        // "0" shows that neither path certified the customer.
        assertEquals("0", ShopRule.call(com.solsarex.saas.easy.http.service.CustomerService.getCustomDetail(c.custom_id))!!.cert_status)
    }
}

package com.solsarex.saas.easy.activity.voucher_center

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import backend.BillingService
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.OwedOrderDetailsActivity
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The rule that e-sign SMS sit behind the package, with billing that pays: a stand-in
 * written here, in the tests only, installed on the test's server (the backend's own billing never
 * pays). The free trial then becomes paid (3 signs); the SMS of an order and of a debt go through, each
 * using one sign, and both show in the use records.
 */
@RunWith(RobolectricTestRunner::class)
class SignPackagePaidTest {
    @get:Rule
    val shop = ShopRule()

    /** Test-only billing: every package order is paid. */
    private val paying = BillingService { true }

    /** Taps the screen's SMS button and confirms the dialog. */
    private fun FragmentActivity.sendSms() {
        tap(R.id.tv_signature)
        dialogView("send_msg").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
    }

    @Test
    fun paidPackageLetsSmsThrough() {
        shop.server.store().billing = paying
        val center = launch(VoucherCenterActivity::class.java)
        center.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_recharge_data).row(0).performClick()
        center.tap(R.id.tv_recharge)
        assertEquals("充值成功", center.next().findViewById<TextView>(R.id.tv_state).text.toString())

        val li = customer("李四", "13900000002").custom_id
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("object_id", sale(li, "10")))
        detail.sendSms()
        assertEquals("发送短信成功", ShadowToast.getTextOfLatestToast())

        val debt = call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = li; amount = "5" }))!!.id
        launch(OwedOrderDetailsActivity::class.java, Intent().putExtra("object_name", debt)).sendSms()
        assertEquals("发送短信成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", call(SignService.getUserSignNum())!!.remaining_sign_num)

        val records = launch(PackageUseRecordActivity::class.java)
        assertEquals(2, (records.findViewById<UltimateRecyclerView>(R.id.rv_sign_use).adapter as SignUseAdapter).list.size)
    }
}

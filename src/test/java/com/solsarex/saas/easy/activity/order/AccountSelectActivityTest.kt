/*
 * Opens the detail of a 10 sale for a new customer, switches it into modify mode and picks an
 * account there. tv_modify is tapped twice: once to enter modify mode, and once more, after a
 * received amount is typed, to save. The account chosen on the next screen comes back through
 * returnTo before the save. The saved order is then read from the backend to check its
 * account_name.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Choosing a settlement account: in an order's modify mode the account screen lists
 * the backend's accounts; the one tapped is shown and saved with the order.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSelectActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun tappedAccountIsSavedWithTheOrder() {
        val detail = launch(OrderDetailActivity::class.java,
                Intent().putExtra("object_id", sale(customer("李四", "13900000002").custom_id, "10")))
        // The first tap on tv_modify turns modify mode on; the account row is tapped in that mode.
        detail.tap(R.id.tv_modify)
        detail.tap(R.id.ll_account)
        val accounts = detail.next()
        // The row is picked by its text, 微信, not by position.
        accounts.findViewById<RecyclerView>(R.id.rcy_account).rowWith("微信").performClick()
        accounts.returnTo(detail)
        // The chosen name shows on the detail before anything is saved.
        assertEquals("微信", detail.findViewById<TextView>(R.id.tv_account_name).text.toString())

        // A received amount of 3, below the order's 10, is typed before saving.
        detail.type(R.id.et_receive_amount, "3")
        detail.tap(R.id.tv_modify)
        // The second tap saves; the backend's copy of the order now carries 微信.
        assertEquals("微信", call(SalesService.getSellDetail(detail.sellId))!!.account_name)
    }
}

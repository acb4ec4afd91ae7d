/*
 * Drives the order detail through modify, save and revoke, reading results from the screen and
 * from the backend. detailOf launches the detail for a sale id, and the extension text reads a
 * TextView as a string. Each test makes a 10 sale for a new customer and taps tv_modify once to
 * enter modify mode and once to save.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.NumberUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * An order's detail: an owed order of 10 is modified (rounding 1, 4 received) and the
 * backend recomputes its total and owed amount; revoked, it shows as revoked and leaves the customer's
 * owed total. A received amount above the order's total is refused.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    @get:Rule
    val shop = ShopRule()

    private fun detailOf(sellId: String) = launch(OrderDetailActivity::class.java,
            Intent().putExtra("object_id", sellId))

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun orderIsModifiedThenRevoked() {
        val li = customer("李四", "13900000002").custom_id
        val detail = detailOf(sale(li, "10"))
        detail.tap(R.id.tv_modify)
        // With rounding 1 the total becomes 10 − 1 = 9; with 4 received the order owes 9 − 4 = 5,
        // as the assertions below check.
        detail.type(R.id.et_floor_amount, "1")
        detail.type(R.id.et_receive_amount, "4")
        detail.tap(R.id.tv_modify)

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("本单金额：¥9.00", detail.text(R.id.tv_order_amount))
        // 4 received out of 9 gives the partly-received state.
        assertEquals("部分收款", detail.text(R.id.tv_state))
        assertEquals("5.00", call(SalesService.getSellDetail(detail.sellId))!!.owed_amount)

        // Revoke asks through ConfirmCommonDialog; only its confirm button sends the request, and
        // idle waits for the reply.
        detail.tap(R.id.tv_revoke)
        detail.dialogView("ConfirmCommonDialog").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals("作废成功", ShadowToast.getTextOfLatestToast())
        assertEquals("已撤销", detail.text(R.id.tv_order_state))
        val owed = call(CustomerService.getCustomList("李四", "0"))!!.list!![0].owed_amount
        // Compared as a number, so "0" and "0.00" both pass.
        assertEquals(0.0, NumberUtils.toDouble(owed), 0.0)
    }

    @Test
    fun receivedAboveTotalIsRefused() {
        val detail = detailOf(sale(customer("李四", "13900000002").custom_id, "10"))
        detail.tap(R.id.tv_modify)
        // 20 is above the order's total of 10.
        detail.type(R.id.et_receive_amount, "20")
        detail.tap(R.id.tv_modify)

        assertEquals("本单实收不能大于本单金额", ShadowToast.getTextOfLatestToast())
        // The refused save changes nothing: the order still owes the full 10.00.
        assertEquals("10.00", call(SalesService.getSellDetail(detail.sellId))!!.owed_amount)
    }
}

/*
 * Opens a customer's detail with two sales, follows the share button to the order picker, and
 * checks the refusal when nothing is ticked. It then ticks all and shares to a WeChat friend. The
 * share SDK's static lastShareParams is the hand-off point: it is cleared first and read after
 * idle(). The assertions then match the title, text and URL against the shop name, customer and
 * ticked orders.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.WeChatApp
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Sharing a customer's statement from the detail's share button. Nothing ticked is refused; with all orders
 * ticked the backend gives the statement's link, and sharing it to a WeChat friend hands the shop's title, the
 * customer's message and that link to the share SDK.
 */
@RunWith(RobolectricTestRunner::class)
class ShareStatementTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun shareTickedOrders() {
        // lastShareParams is static, so it is cleared first; a value left by another test could
        // otherwise pass the checks below.
        ShareSDK.lastShareParams = null
        WeChatApp.install()
        // The shop name stored here becomes the title's prefix before the customer's name.
        SpUtils.put("sp_company", "小店")
        val c = customer("张三", "13900000001")
        sale(c.custom_id, "30")
        sale(c.custom_id, "20")
        // Here the whole customer object goes under "object_name", not just an id.
        val details = launch(CustomerDetailsActivity::class.java, Intent().putExtra("object_name", c))
        details.findViewById<View>(R.id.rl_share).performClick()
        val select = details.next() as SelectCustomerOwedOrderActivity
        // In this mode the picker hides its confirm button and offers only sharing.
        assertEquals(View.GONE, select.findViewById<TextView>(R.id.tv_confirm).visibility)
        select.findViewById<TextView>(R.id.tv_share).performClick()
        assertEquals("请选择单据", ShadowToast.getTextOfLatestToast())

        // Ticking "all" marks both sales, which is what makes the second share go through.
        select.findViewById<CheckBox>(R.id.cb_all).performClick()
        assertEquals(2, select.customerOwnedDetailsList.count { it.isChecked })
        select.findViewById<TextView>(R.id.tv_share).performClick()
        // The share panel's friend option is looked up from the window's decor view.
        select.window.decorView.findViewById<View>(R.id.tv_wx_friend).performClick()
        // Lets queued work run before the share params are read.
        idle()
        val params = ShareSDK.lastShareParams
        assertEquals("小店-张三的对账单", params.title)
        assertEquals("张三您有一份欠款单,请点击查看详情。(${TimeUtil.getDate()})", params.text)
        // The orders part is each ticked order's type and id joined by "-", listed in list order
        // and separated by commas.
        val orders = select.customerOwnedDetailsList.joinToString(",") { it.order_type + "-" + it.order_id }
        assertEquals(shop.server.url() + "share/statement/" + c.custom_id + "?orders=" + orders, params.url)
        // A failure toast is still expected last. The params checks above are what show the
        // hand-off took place.
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast())
    }
}

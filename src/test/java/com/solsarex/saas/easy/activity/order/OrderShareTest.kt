package com.solsarex.saas.easy.activity.order

import android.content.Intent
import android.view.View
import cn.sharesdk.framework.ShareSDK
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.WeChatApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Sharing an order: the detail's share button opens the share sheet (WeChat friends, moments, cancel). With the
 * WeChat app on the phone the order's title, amount and link reach the share SDK; without it the app says to
 * install WeChat and shares nothing.
 */
@RunWith(RobolectricTestRunner::class)
class OrderShareTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun shareToMoments() {
        ShareSDK.lastShareParams = null
        WeChatApp.install()
        val id = sale(null, "6", "6")
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("object_id", id))
        detail.tap(R.id.tv_share)
        detail.window.decorView.findViewById<View>(R.id.tv_wx_circle).performClick()
        idle()

        val params = ShareSDK.lastShareParams
        assertEquals("顾客的销售单", params.title)
        assertEquals("本单金额：6.00", params.text)
        assertEquals(shop.server.url() + "share/sell/" + id, params.url)
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareNeedsWeChat() {
        ShareSDK.lastShareParams = null
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("object_id", sale(null, "6", "6")))
        detail.tap(R.id.tv_share)
        detail.window.decorView.findViewById<View>(R.id.tv_wx_friend).performClick()
        idle()

        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(ShareSDK.lastShareParams)
    }
}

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Sharing an order (issue 11 job 6): the detail's share button opens the share sheet (WeChat friends,
 * moments, cancel). The app shares only through the WeChat app, which this host does not have: picking
 * a target shows the app's own "install WeChat" message and nothing reaches the share SDK, so the user
 * can open the sheet and choose but cannot complete a share here.
 */
@RunWith(RobolectricTestRunner::class)
class OrderShareTest {
    @get:Rule
    val shop = ShopRule()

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

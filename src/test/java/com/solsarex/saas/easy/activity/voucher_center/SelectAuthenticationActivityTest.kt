package com.solsarex.saas.easy.activity.voucher_center

import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The merchant's e-sign certification, from the voucher center's "未认证": choosing
 * personal certification asks /getCertAddress, which answers 116 for a shop without a paid package; the
 * app shows the backend's message and stays on the choice, opening no certification page.
 */
@RunWith(RobolectricTestRunner::class)
class SelectAuthenticationActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun certificationNeedsAPackage() {
        val center = launch(VoucherCenterActivity::class.java)
        assertEquals("未认证", center.findViewById<TextView>(R.id.tv_state).text.toString())
        center.tap(R.id.tv_state)
        val select = center.next()
        assertEquals("选择认证方式", select.findViewById<TextView>(R.id.toolbar_title).text.toString())
        select.tap(R.id.cv_person)
        assertEquals("认证次数不足，请购买套餐", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(select).nextStartedActivity)
        assertFalse(select.isFinishing)
    }
}

/*
 * Walks from the profile tab through settings to the clear-data screen, then checks both a
 * verified clear and an empty code. A verified clear sends an SMS code, types the code the backend
 * logged, and confirms the "cleanData" dialog. The backend's stored Shop data is then checked
 * directly.
 */
package com.solsarex.saas.easy.activity.data

import android.view.View
import backend.Shop
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Clear all business data: 我的 → 设置 → 清空数据; the phone cached by the profile
 * tab gets an SMS code, /clearCheckCode's key unlocks "清空", and /clearData removes the shop's
 * customers, products, sales and debts while the account stays. An empty code is caught first.
 */
@RunWith(RobolectricTestRunner::class)
class CleanDataVerifyActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * personTab() supplies the profile fragment. Its toolbar's right title opens settings, and
     * settings' clear-data row opens this screen.
     */
    private fun verifyScreen(): CleanDataVerifyActivity {
        val setting = ShopRule.personTab().run {
            requireView().findViewById<View>(R.id.toolbar_tv_title_right).performClick()
            requireActivity().next()
        }
        setting.tap(R.id.ll_clear_data)
        return setting.next() as CleanDataVerifyActivity
    }

    @Test
    fun verifiedCodeClearsShopData() {
        // Seeds one customer and one sale, so the stores are non-empty before clearing.
        ShopRule.sale(ShopRule.customer("王五", "13900000002").custom_id, "10")
        // The same Shop object is checked after clearing. The clear must therefore empty its
        // collections in place; a replaced object would leave this reference full.
        val data = shop.server.store().users[ShopRule.PHONE]!!.area(Shop::class.java)
        assertFalse(data.sales.isEmpty() || data.customers.isEmpty())
        val verify = verifyScreen()
        verify.tap(R.id.tv_send_msg)
        verify.type(R.id.et_code, shop.server.lastSmsCode(ShopRule.PHONE)!!)
        verify.tap(R.id.tv_next)
        // The clean button is expected to appear only once the code has passed the check.
        assertEquals(View.VISIBLE, verify.findViewById<View>(R.id.tv_clean).visibility)
        verify.tap(R.id.tv_clean)
        verify.dialogView("cleanData").findViewById<View>(R.id.tv_confirm).performClick()
        // Lets the clear request and its callbacks finish before the result is read.
        idle()

        assertEquals("已清空数据！", ShadowToast.getTextOfLatestToast())
        assertTrue(verify.isFinishing)
        assertTrue(data.customers.isEmpty() && data.products.isEmpty() && data.sales.isEmpty() && data.debts.isEmpty())
        // The user entry under the shop's phone must survive; only business data goes.
        assertTrue(shop.server.store().users.containsKey(ShopRule.PHONE))
    }

    @Test
    fun emptyCodeIsNotSent() {
        val verify = verifyScreen()
        // No code is typed or sent, so the screen must refuse before any request is made.
        verify.tap(R.id.tv_next)

        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, verify.findViewById<View>(R.id.tv_clean).visibility)
    }
}

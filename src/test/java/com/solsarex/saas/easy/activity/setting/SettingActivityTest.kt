/*
 * Tests tap logout on the settings screen, find the confirmation dialog by its tag through
 * dialogView, and press confirm or cancel. They then check what was started and what SpUtils
 * holds. A confirm must open LoginPsdActivity, while a cancel must start nothing and leave the
 * token in place.
 */
package com.solsarex.saas.easy.activity.setting

import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Log out: 设置 → 退出登录 → confirm opens the login screen, which clears the token
 * and keeps the phone; cancelling the confirmation keeps the session.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @get:Rule
    val shop = ShopRule()

    @Test
    fun confirmedLogoutClearsToken() {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_logout)
        // "logoutDialog" is the tag the confirmation dialog is found by.
        setting.dialogView("logoutDialog").findViewById<android.view.View>(R.id.tv_confirm).performClick()
        val login = setting.next() as LoginPsdActivity

        // After logout, SpUtils returns an empty string for the token.
        assertEquals("", SpUtils.getString("sp_token"))
        // The login screen shows ShopRule.PHONE, so the phone survives logout.
        assertEquals(ShopRule.PHONE, login.findViewById<EditText>(R.id.et_phone).text.toString())
    }

    @Test
    fun cancelledLogoutKeepsSession() {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_logout)
        setting.dialogView("logoutDialog").findViewById<android.view.View>(R.id.tv_cancel).performClick()

        // A null here means the cancel started no activity at all.
        assertNull(shadowOf(setting).nextStartedActivity)
        // The token is still present, so the session is kept.
        assertFalse(SpUtils.getString("sp_token").isEmpty())
    }
}

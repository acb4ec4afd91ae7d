/*
 * Runs the cancellation screen against the shop rule's server, which records the SMS code sent to
 * the phone and keeps the user store the tests inspect afterwards. A single helper walks the whole
 * flow. It takes a function that turns the recorded code into the code typed, so the same steps
 * serve both the right code and the wrong one.
 */
package com.solsarex.saas.easy.activity.setting

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Cancel the account: 设置 → 注销账户 shows the masked phone, the logged SMS code
 * and the confirmation remove the user through /userCancel, and the login screen then refuses the
 * phone; a wrong code shows the server's message and keeps the account.
 */
@RunWith(RobolectricTestRunner::class)
class CancellationActivityTest {

    @get:Rule
    val shop = ShopRule()

    private fun cancel(code: (String) -> String): CancellationActivity {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_cancellation)
        val cancellation = setting.next() as CancellationActivity
        // The mask keeps the first three and the last two digits and hides the six between them.
        assertEquals("138******01", cancellation.findViewById<TextView>(R.id.tv_phone).text.toString())
        cancellation.tap(R.id.tv_get_code)
        // The code can be read only after tv_get_code has asked the server for one; !! fails the
        // test if none was recorded.
        cancellation.type(R.id.edit_code, code(shop.server.lastSmsCode(ShopRule.PHONE)!!))
        cancellation.tap(R.id.btn_commit)
        // The confirmation is found by its fragment tag, and idle() is called so the cancel
        // request can finish before the result is checked.
        cancellation.dialogView("cancellationDialog").findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        return cancellation
    }

    @Test
    fun cancelledAccountCannotLogIn() {
        val login = cancel { it }.next() as LoginPsdActivity
        assertFalse(shop.server.store().users.containsKey(ShopRule.PHONE))

        login.type(R.id.et_psd, ShopRule.PASSWORD)
        login.tap(R.id.tv_login)
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongCodeKeepsAccount() {
        // Any code other than the recorded one is wrong: 111111 is typed, or 222222 when the real
        // code happens to be 111111.
        val cancellation = cancel { if (it == "111111") "222222" else "111111" }

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // Nothing was started, so the app stays on the cancellation screen.
        assertNull(shadowOf(cancellation).nextStartedActivity)
        assertTrue(shop.server.store().users.containsKey(ShopRule.PHONE))
    }
}

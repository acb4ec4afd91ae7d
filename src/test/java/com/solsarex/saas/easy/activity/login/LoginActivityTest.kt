/*
 * Checks SMS-code login from the password screen's link. smsLogin() taps through, requests a code,
 * and types whatever the given function makes of the code the backend logged. This lets one path
 * test both the right code and a wrong one. Each test starts with no stored token.
 */
package com.solsarex.saas.easy.activity.login

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * SMS-code login: from the password screen's "验证码登录", /sendCode logs a code,
 * /login with it stores a token and opens the main screen; a wrong code shows the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * Removing the token means any token read later must come from this login.
     */
    @Before
    fun loggedOut() = SpUtils.remove("sp_token")

    private fun smsLogin(code: (String?) -> String): LoginActivity {
        val passwordLogin = ShopRule.launch(LoginPsdActivity::class.java)
        passwordLogin.tap(R.id.tv_login_sms)
        val login = passwordLogin.next() as LoginActivity
        login.tap(R.id.tv_get_code)
        login.type(R.id.et_code, code(shop.server.lastSmsCode(ShopRule.PHONE)))
        login.tap(R.id.tv_login)
        return login
    }

    @Test
    fun loggedSmsCodeLogsIn() {
        // Types the logged code unchanged. `!!` fails the test if no code was logged.
        val login = smsLogin { it!! }

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The stored token must map on the backend to the logged-in phone.
        assertEquals(ShopRule.PHONE, shop.server.store().tokens[SpUtils.getString("sp_token")]!!.phone)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongCodeShowsServerMessage() {
        // Always types a code other than the logged one. If the log holds 111111, it types 222222;
        // otherwise it types 111111.
        val login = smsLogin { if (it == "111111") "222222" else "111111" }

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A refused login starts no screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }
}

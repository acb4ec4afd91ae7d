/*
 * Checks password login with the prefilled phone. The right password stores a token that the
 * backend maps to the shop's phone, and the main screen opens. A wrong one leaves the screen in
 * place, with no token and no started activity.
 */
package com.solsarex.saas.easy.activity.login

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Password login: the phone comes prefilled, the salted MD5 of the password is
 * checked by /userPwdLogin, the token is stored and the main screen opens; a wrong password shows
 * the server's message and stores no token.
 */
@RunWith(RobolectricTestRunner::class)
class LoginPsdActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * Clears the stored token before each test, so a token can only come from the login under
     * test.
     */
    @Before
    fun loggedOut() = SpUtils.remove("sp_token")

    @Test
    fun rightPasswordOpensMain() {
        val login = ShopRule.launch(LoginPsdActivity::class.java)
        // Only the password is typed; the phone field is expected to be prefilled.
        login.type(R.id.et_psd, ShopRule.PASSWORD)
        login.tap(R.id.tv_login)

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(shop.server.store().tokens[SpUtils.getString("sp_token")]!!.phone, ShopRule.PHONE)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val login = ShopRule.launch(LoginPsdActivity::class.java)
        login.type(R.id.et_psd, "wrong-password")
        login.tap(R.id.tv_login)

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        // The token key, removed in loggedOut, must still read as empty after the refused login.
        assertEquals("", SpUtils.getString("sp_token"))
    }
}

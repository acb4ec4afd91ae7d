/*
 * Drives the reset flow from the login screen. newPasswordScreen() returns both the phone/code
 * screen and the new-password screen. Both are needed: after the new password is saved, each
 * screen must finish in turn, back to the same login screen. That login screen is then used to
 * prove the old password fails and the new one works.
 */
package com.solsarex.saas.easy.activity.login

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Forgot password: "忘记密码" → phone and the logged SMS code → /resetPwdCheck's key
 * opens the new-password screen → /resetPwd; back on the login screen the new password logs in and
 * the old one is refused. Two different new passwords are caught by the screen itself.
 */
@RunWith(RobolectricTestRunner::class)
class PsdFindActivityTest {

    @get:Rule
    val shop = ShopRule()

    @Before
    fun loggedOut() = SpUtils.remove("sp_token")

    /**
     * The code typed is the one the backend logged for the phone after the code button was tapped,
     * so the order of these taps matters.
     */
    private fun newPasswordScreen(login: LoginPsdActivity): Pair<PsdFindActivity, PsdConfirmActivity> {
        login.tap(R.id.tv_psd_forget)
        val find = login.next() as PsdFindActivity
        find.type(R.id.et_phone, ShopRule.PHONE)
        find.tap(R.id.tv_get_code)
        find.type(R.id.et_code, shop.server.lastSmsCode(ShopRule.PHONE))
        find.tap(R.id.tv_next)
        // The phone/code screen stays open under the new-password screen; it is returned so the
        // test can check that it also finishes.
        return find to find.next() as PsdConfirmActivity
    }

    private fun logIn(login: LoginPsdActivity, password: String) {
        login.type(R.id.et_psd, password)
        login.tap(R.id.tv_login)
    }

    @Test
    fun newPasswordReplacesOld() {
        val login = ShopRule.launch(LoginPsdActivity::class.java)
        val (find, confirm) = newPasswordScreen(login)
        confirm.type(R.id.et_psd, "newpass88")
        confirm.type(R.id.et_psd_confirm, "newpass88")
        confirm.tap(R.id.tv_confirm)
        assertTrue(confirm.isFinishing)
        // Returning from the confirm screen is expected to make the phone/code screen finish too.
        // Returning from that screen then leads back to login.
        confirm.returnTo(find)
        assertTrue(find.isFinishing)
        find.returnTo(login)

        // The old password is tried first; after the reset it must be refused.
        logIn(login, ShopRule.PASSWORD)
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        logIn(login, "newpass88")
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // A successful login closes the login screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun differentNewPasswordsAreNotSent() {
        val (_, confirm) = newPasswordScreen(ShopRule.launch(LoginPsdActivity::class.java))
        confirm.type(R.id.et_psd, "newpass88")
        confirm.type(R.id.et_psd_confirm, "newpass89")
        confirm.tap(R.id.tv_confirm)

        assertEquals("新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast())
        assertFalse(confirm.isFinishing)
        // Mismatched entries must not reach the backend, so the stored password is unchanged.
        assertEquals(ShopRule.PASSWORD, shop.server.store().users[ShopRule.PHONE]!!.password)
    }
}

/*
 * Registers a fresh phone from the password login screen. The SMS code typed is the one the
 * backend logged, and the login screen's phone field is then checked. fill() completes every field
 * except the agreement box, so each test decides whether it is ticked. The rule is built with
 * phone = null, and PHONE must not already be a user in the store.
 */
package com.solsarex.saas.easy.activity.login

import android.widget.CheckBox
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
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
 * Register: from the password login screen's "快速注册", the SMS code the backend
 * logged registers the phone, and the login screen's phone field is filled back.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @get:Rule
    val shop = ShopRule(phone = null)

    /**
     * Fills phone, code and matching passwords, leaving the agreement unticked.
     */
    private fun fill(register: RegisterActivity) {
        register.type(R.id.et_phone, PHONE)
        register.tap(R.id.tv_get_code)
        register.type(R.id.et_code, shop.server.lastSmsCode(PHONE))
        register.type(R.id.et_psd, "abc12345")
        register.type(R.id.et_psd_confirm, "abc12345")
    }

    @Test
    fun registersAndFillsLoginPhone() {
        val login = ShopRule.launch(LoginPsdActivity::class.java)
        login.tap(R.id.tv_register_fast)
        val register = login.next() as RegisterActivity
        fill(register)
        // The box is set directly rather than tapped.
        register.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        register.tap(R.id.tv_register)

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertTrue(register.isFinishing)
        // The backend's store holds the password as typed.
        assertEquals("abc12345", shop.server.store().users[PHONE]!!.password)
        // After returning, the login screen is expected to show the phone just registered.
        register.returnTo(login)
        assertEquals(PHONE, login.findViewById<EditText>(R.id.et_phone).text.toString())
    }

    @Test
    fun agreementUntickedIsNotSent() {
        // Opened directly here, since the login screen plays no part in this refusal.
        val register = ShopRule.launch(RegisterActivity::class.java)
        fill(register)
        register.tap(R.id.tv_register)

        assertEquals("请同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast())
        // No user is created when the agreement is unticked.
        assertFalse(shop.server.store().users.containsKey(PHONE))
    }

    companion object {
        private const val PHONE = "13800000091"
    }
}

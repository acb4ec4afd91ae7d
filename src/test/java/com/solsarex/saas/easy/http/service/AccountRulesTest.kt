/*
 * Drives the app's LoginService and UserService calls against the backend replacement that
 * ShopRule starts, where the shop at ShopRule.PHONE is already registered and logged in. Each call
 * runs through ShopRule.call, which returns the envelope's data or throws an ApiException. refused
 * turns that exception into its message, so each test can compare the server's exact refusal text.
 * Codes are read back with lastSmsCode, so a sendCode has to come before each code is used.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.common.flowable.ApiException
import com.solsarex.saas.easy.http.params.FeedbackSaveParams
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules the account and profile jobs rest on, through the app's own service calls: registration
 * codes and phones, single-use SMS codes and reset keys, a cancelled account's session, area names
 * derived from the ids the profile screen saves, and the feedback image limit.
 */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * A non-class rule, so each test gets its own backend and registered shop, and a used code or
     * cancelled account never carries into the next test.
     */
    @get:Rule
    val shop = ShopRule()

    /** The server's message refusing [block]'s call. */
    private fun refused(block: () -> Unit): String {
        try {
            block()
        } catch (e: ApiException) {
            return e.message!!
        }
        // fail is a Java void method, so the compiler does not know it throws; the throw below
        // lets the function end without a return.
        fail("not refused")
        throw AssertionError()
    }

    /**
     * Both password fields match, so any refusal comes from the phone or the code rather than the
     * passwords.
     */
    private fun registration(phone: String, code: String?) = LoginService.userRegister(LoginParams().apply {
        this.phone = phone
        this.code = code
        password = "abc12345"
        confirm_password = "abc12345"
    })

    @Test
    fun registrationNeedsItsCodeAndANewPhone() {
        call(LoginService.sendCode("13800000002"))
        // This phone has no account yet, so only the wrong code can cause this refusal.
        assertEquals("验证码错误", refused { call(registration("13800000002", "wrong")) })
        call(LoginService.sendCode(ShopRule.PHONE))
        // The code is the one the server logged, yet the phone the rule already registered is
        // still refused.
        assertEquals("该手机号已注册", refused { call(registration(ShopRule.PHONE, shop.server.lastSmsCode(ShopRule.PHONE))) })
    }

    @Test
    fun smsCodesAndResetKeysWorkOnce() {
        call(LoginService.sendCode(ShopRule.PHONE))
        val login = LoginParams().apply { phone = ShopRule.PHONE; code = shop.server.lastSmsCode(ShopRule.PHONE) }
        call(LoginService.login(login))
        // The same params with the code already spent are refused on the second login.
        assertEquals("验证码错误", refused { call(LoginService.login(login)) })

        call(LoginService.sendCode(ShopRule.PHONE))
        val key = call(LoginService.resetPwdCheck(LoginParams().apply {
            phone = ShopRule.PHONE; code = shop.server.lastSmsCode(ShopRule.PHONE)
        }))!!.key
        // The key from resetPwdCheck, not the SMS code, is what authorises resetPwd; a second use
        // of it is refused.
        val reset = LoginParams().apply { this.key = key; password = "newpass88"; confirm_password = "newpass88" }
        call(LoginService.resetPwd(reset))
        assertEquals("验证已失效，请重新获取验证码", refused { call(LoginService.resetPwd(reset)) })
    }

    @Test
    fun cancelledAccountLosesItsSession() {
        call(LoginService.sendCode(ShopRule.PHONE))
        // Cancelling takes a fresh SMS code, and afterwards the token the rule stored no longer
        // passes.
        call(UserService.userCancel(ShopRule.PHONE, shop.server.lastSmsCode(ShopRule.PHONE)))
        assertEquals("登录已失效，请重新登录", refused { call(UserService.mine()) })
    }

    @Test
    fun savedAreaIdsComeBackWithNames() {
        call(UserService.saveUserInfo(UserInfoSaveParams(province_id = "330000", city_id = "330100", town_id = "330106")))
        assertEquals("浙江省杭州市西湖区", call(UserService.userInfo())!!.area_address)
    }

    @Test
    fun feedbackTakesAtMostThreeUploadedImages() {
        val image = { id: String -> FeedbackSaveParams.FeedbackImage().apply { this.id = id } }
        val params = FeedbackSaveParams().apply { content = "建议"; images = listOf(image("404")) }
        assertEquals("图片不存在", refused { call(UserService.feedback(params)) })
        // Four unknown ids draw the count message rather than the missing-image one, so the server
        // checks the count first.
        params.images = List(4) { image("404") }
        assertEquals("最多上传3张图片", refused { call(UserService.feedback(params)) })
    }
}

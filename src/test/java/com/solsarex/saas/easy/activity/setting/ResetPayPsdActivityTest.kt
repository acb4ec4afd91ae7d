package com.solsarex.saas.easy.activity.setting

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.PAY_PASSWORD
import com.solsarex.saas.easy.support.ShopRule.Companion.PHONE
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Reset the wallet pay password, opened from the settings: the code goes to the account's phone
 * the screen shows, not the wallet's own mobile; two different passwords are refused, and the
 * new password is then the one the wallet checks (unbinding a card refuses the old one and takes the new one).
 */
@RunWith(RobolectricTestRunner::class)
class ResetPayPsdActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Test
    fun newPayPasswordReplacesTheOld() {
        SpUtils.put("sp_phone", "13900000009")
        openWallet(rule.server)
        SpUtils.put("sp_phone", PHONE)
        val settings = launch(SettingActivity::class.java)
        settings.tap(R.id.tv_reset_pay_psd)
        val reset = settings.next()
        assertEquals("138******01", reset.findViewById<TextView>(R.id.tv_phone).text.toString())
        reset.findViewById<View>(R.id.tv_get_code).performClick()
        reset.type(R.id.edit_code, rule.server.lastSmsCode(PHONE))
        reset.type(R.id.edit_pwd, "246810")
        reset.type(R.id.edit_pwd_re, "246811")
        reset.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast())

        reset.type(R.id.edit_pwd_re, "246810")
        reset.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(reset.isFinishing)
        val card = call(WalletService.getMyBankList())!!.list!![0].settleAcctId
        assertEquals("支付密码错误", runCatching { call(WalletService.delBank(card, PAY_PASSWORD)) }.exceptionOrNull()?.message)
        call(WalletService.delBank(card, "246810"))
    }
}

package com.solsarex.saas.easy.activity.wallet.authentication

import android.content.Intent
import android.view.View
import android.widget.EditText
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Application status: the status screen shows the stored application's state. One sent with a
 * wrong bank SMS code is refused by the wallet stand-in: the screen shows its reason, and 修改 opens the form filled
 * from it (card number, area and branch too, and the pay password it was sent with), so that typing the
 * SMS code again resubmits it and opens the wallet, whose pay password is still the one first set. An application
 * not yet submitted opens the form instead.
 */
@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    @get:Rule
    val rule = ShopRule()

    private fun status(applyId: String?) = launch(ResultActivity::class.java, Intent().putExtra("type", 1).putExtra("apply_id", applyId))

    @Test
    fun refusedApplicationShowsItsReasonAndModify() {
        val applyId = openWallet(rule.server, "000000")
        val result = status(applyId)
        assertEquals("审核失败", result.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("失败原因：短信验证码错误", result.findViewById<TextView>(R.id.tv_fail_reason).text.toString())

        result.findViewById<View>(R.id.tv_modify).performClick()
        val form = result.next()
        assertEquals("修改认证信息", form.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("110101199001011234", form.findViewById<EditText>(R.id.etv_identity_card_no).text.toString())
        assertEquals("6222021234567890 浙江省杭州市 中国工商银行杭州西湖支行", listOf(R.id.etv_card_no, R.id.tv_area, R.id.tv_subbranch)
                .joinToString(" ") { form.findViewById<TextView>(it).text.toString() })

        form.findViewById<View>(R.id.view_protocol).performClick()
        form.findViewById<EditText>(R.id.etv_code).setText(rule.server.lastSmsCode(PHONE))
        form.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("succeeded", call(WalletService.getApplyDetail(applyId))!!.applicationStatus)
        call(WalletService.delBank(call(WalletService.getMyBankList())!!.list!![0].settleAcctId, PAY_PASSWORD))
    }

    @Test
    fun unsubmittedApplicationOpensTheForm() {
        val result = status(call(WalletService.register())!!.apply_id)

        assertTrue(result.isFinishing)
        assertTrue(result.next() is AuthenticationActivity)
    }
}

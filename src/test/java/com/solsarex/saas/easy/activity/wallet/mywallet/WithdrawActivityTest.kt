package com.solsarex.saas.easy.activity.wallet.mywallet

import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.PAY_PASSWORD
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.press
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Withdraw: the default card is preselected and the balance shown (zero: nothing is ever paid in).
 * The withdraw key without an amount asks for one; with an amount the stand-in's fee (0.1%) is shown in the pay
 * password dialog, a wrong password is refused, and the right one is refused for exceeding the settled balance.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Test
    fun withdrawalIsRefusedForAWrongPasswordAndOverTheBalance() {
        openWallet(rule.server)
        val wallet = launch(WalletActivity::class.java)
        wallet.findViewById<View>(R.id.tv_withdraw).performClick()
        val withdraw = wallet.next()
        assertEquals("中国工商银行(7890)", withdraw.findViewById<TextView>(R.id.tv_bank).text.toString())
        assertEquals("可转出金额:¥0.00", withdraw.findViewById<TextView>(R.id.tv_balance).text.toString())
        val keyboard = withdraw.findViewById<KeyboardView>(R.id.keyboard_view)
        keyboard.press(KeyboardHelper_Base.KEYCODE_WITHDRAW)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())

        withdraw.findViewById<EditText>(R.id.etv_amount).setText("100")
        Thread.sleep(600) // past the double-tap guard
        keyboard.press(KeyboardHelper_Base.KEYCODE_WITHDRAW)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥99.90", dialog.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("¥0.10", dialog.findViewById<TextView>(R.id.tv_charged).text.toString())
        dialog.findViewById<EditText>(R.id.etv_pwd).setText("000000")
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etv_pwd).setText(PAY_PASSWORD)
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast())
    }
}

package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Intent
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.PAY_PASSWORD
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.Serializable

/**
 * Paying a merchant. A repay (as the bill detail's `tv_repay` opens it: no bill of that kind can
 * exist here, since nothing is ever paid in) shows the bill's amount and pays from the balance with the pay
 * password: the stand-in refuses, the balance being zero, so the user cannot complete it. A collection code is
 * read through decrQrCodeData: a valid one keeps the page open, an unknown one is refused and closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PayCheckActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun repayFromTheBalanceIsRefused() {
        openWallet(shop.server)
        val record = IncomeExpandRecord().apply { tradeUserId = "1"; tradeUserName = "李四商行"; receivedMoney = "-12.5"; orderNo = "A1" }
        val check = launch(PayCheckActivity::class.java,
                Intent().setAction(PayCheckActivity.action).putExtra("order", record as Serializable))
        val amount = check.findViewById<EditText>(R.id.etv_amount)
        assertEquals("12.50", amount.text.toString())
        assertFalse(amount.isEnabled)

        check.tap(R.id.tv_pay)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etv_pwd).setText(PAY_PASSWORD)
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast())
        assertFalse(check.isFinishing)
    }

    @Test
    fun collectionCodeIsDecoded() {
        openWallet(shop.server)
        val own = shop.server.store().users[ShopRule.PHONE]!!.id
        assertFalse(launch(PayCheckActivity::class.java, Intent().putExtra("code", own)).isFinishing)

        val unknown = launch(PayCheckActivity::class.java, Intent().putExtra("code", "nope"))
        assertEquals("无效的收款码", ShadowToast.getTextOfLatestToast())
        assertTrue(unknown.isFinishing)
    }
}

package com.solsarex.saas.easy.activity.wallet.mywallet

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Wallet balance: an open wallet shows the stand-in's balance, zero since nothing is ever paid in,
 * and the eye masks the amounts. A shop whose wallet is not open gets the stand-in's refusal.
 */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @get:Rule
    val rule = ShopRule()

    private fun WalletActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun balanceIsZeroAndTheEyeMasksIt() {
        openWallet(rule.server)
        val wallet = launch(WalletActivity::class.java)
        assertEquals(listOf("0.00", "0.00", "0.00"), listOf(wallet.text(R.id.tv_b_num), wallet.text(R.id.tv_balance), wallet.text(R.id.tv_non_arrival)))

        wallet.findViewById<View>(R.id.tv_l_b).performClick()
        assertEquals(listOf("*****", "****", "****"), listOf(wallet.text(R.id.tv_b_num), wallet.text(R.id.tv_balance), wallet.text(R.id.tv_non_arrival)))
    }

    @Test
    fun walletNotOpenHasNoBalance() {
        launch(WalletActivity::class.java)

        assertEquals("请先开通钱包", ShadowToast.getTextOfLatestToast())
    }
}

package com.solsarex.saas.easy.activity.wallet.mywallet

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.openWallet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rebates: the open wallet's balance shows the rebate account (the profit one stays hidden); its
 * history shows the stand-in's head (all zero: nothing is paid) and an empty list. A reversed date range is refused.
 */
@RunWith(RobolectricTestRunner::class)
class RebateActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Test
    fun rebateHistoryFromTheWallet() {
        openWallet(rule.server)
        val wallet = launch(WalletActivity::class.java)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.c_rebate, R.id.c_income).map { wallet.findViewById<View>(it).visibility })
        wallet.findViewById<View>(R.id.c_rebate).performClick()
        val rebates = wallet.next() as RebateActivity
        assertEquals("0.00", rebates.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("0.00%", rebates.findViewById<TextView>(R.id.tv_rate).text.toString())
        assertEquals(0, rebates.adapter.data.size)

        rebates.findViewById<View>(R.id.view_date).performClick()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<TextView>(R.id.tv_start).text = "2099-01-01"
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
    }
}

package com.solsarex.saas.easy.activity.withdraw

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.view.dialog.WithDrawConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Referral cash-out: the screen the referral page's script opens (cash()) shows the reward from
 * /cashOut. Nothing has been earned here, so a request is refused on the client (under 200 元) without
 * opening the confirmation, and the backend refuses an amount under 200 as well.
 */
@RunWith(RobolectricTestRunner::class)
class WithDrawActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Test
    fun nothingEarnedIsNotCashedOut() {
        val activity = launch(WithDrawActivity::class.java)
        assertEquals("0", activity.findViewById<TextView>(R.id.tv_amount).text.toString())
        activity.findViewById<View>(R.id.tv_request_with_draw).performClick()

        assertEquals("满200元才可以提现!!", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments.none { it is WithDrawConfirmDialog })
    }

    @Test
    fun backendRefusesUnder200() {
        assertEquals("提现金额不能少于200元", runCatching { call(UserService.saveCashOut("199.99")) }.exceptionOrNull()?.message)
    }
}

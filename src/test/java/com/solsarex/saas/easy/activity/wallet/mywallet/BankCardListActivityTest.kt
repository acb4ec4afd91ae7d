/*
 * Drives the bank-card screens against the rule's server. setUp opens a wallet before each test,
 * so every list starts from that wallet's single settle card. cards() reaches the list the way a
 * user does, through the wallet screen, and gives its RecyclerView a size so rows can be found.
 * menu() builds on cards() to reach a card's bottom-sheet actions. The second test adds its extra
 * card straight through WalletService, so only the first test goes through the add screen.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.support.v7.widget.RecyclerView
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
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Bank cards: the wallet's card list starts with the settle card of the application. A card is
 * added with the bank SMS code (a wrong code is refused), made the default, and unbound with the pay password (a
 * wrong password is refused).
 */
@RunWith(RobolectricTestRunner::class)
class BankCardListActivityTest {

    @get:Rule
    val rule = ShopRule()

    @Before
    fun setUp() {
        openWallet(rule.server)
    }

    private fun cards(): BankCardListActivity {
        val wallet = launch(WalletActivity::class.java)
        wallet.findViewById<View>(R.id.rl_bank).performClick()
        return (wallet.next() as BankCardListActivity).apply {
            // A fixed measure and layout give the RecyclerView a size, so that its rows are bound
            // as child views that row() can then reach.
            findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        }
    }

    /** Taps the menu of card [row] and then [item] of its bottom sheet. */
    private fun BankCardListActivity.menu(row: Int, item: Int) {
        findViewById<RecyclerView>(R.id.recycler_view).row(row).findViewById<View>(R.id.tv_menu).performClick()
        // The sheet is taken as the latest dialog, so this lookup has to follow the menu tap
        // directly.
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    @Test
    fun addCardNeedsTheBankSmsCode() {
        val list = cards()
        assertEquals(listOf("中国工商银行"), list.adapter.data.map { it.bankName })
        list.findViewById<View>(R.id.tv_add_card).performClick()
        val add = list.next()
        add.type(R.id.edit_name, "张三")
        add.type(R.id.edit_card_no, "6228481234567890")
        assertEquals("中国农业银行", add.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        add.type(R.id.edit_phone, PHONE)
        add.findViewById<View>(R.id.tv_get_code).performClick()
        add.type(R.id.edit_code, "000000")
        add.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())

        Thread.sleep(600) // past the double-tap guard
        add.type(R.id.edit_code, rule.server.lastSmsCode(PHONE))
        add.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isFinishing)
        // cards() opens a fresh list through the wallet, so both names come from a new load and
        // not from the screen that launched the add.
        assertEquals(listOf("中国工商银行", "中国农业银行"), cards().adapter.data.map { it.bankName })
    }

    @Test
    fun defaultAndUnbindWithThePayPassword() {
        // The code is requested first so that lastSmsCode returns one the server issued for PHONE;
        // the added card becomes the list's second row.
        call(WalletService.getAuthenticationSmsCode(PHONE))
        call(WalletService.addBank("张三", "", "", null, "0103", "6228481234567890", PHONE, rule.server.lastSmsCode(PHONE)))
        val list = cards()
        list.menu(1, R.id.tv_set_default)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // Flags are read in row order: after row 1 is set as default, only the added card carries
        // the default flag.
        assertEquals(listOf(0, 1), list.adapter.data.map { it.isDefault })

        // Row 0 is still the settle card, so unbinding it leaves only the added card, as the last
        // assertion checks.
        list.menu(0, R.id.tv_unbind)
        val unbind = list.next()
        // The unbind screen acts on the typed password itself: each type() is answered by the
        // server's toast with no confirm tap.
        unbind.type(R.id.etv_pwd, "000000")
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast())
        unbind.type(R.id.etv_pwd, PAY_PASSWORD)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        unbind.returnTo(list)
        assertEquals(listOf("中国农业银行"), list.adapter.data.map { it.bankName })
    }
}

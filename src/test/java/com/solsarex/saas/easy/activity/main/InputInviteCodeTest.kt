/*
 * Drives the invite-code entry on the person tab and checks both the stored profile and whether
 * the entry stays enabled. The private enter helper opens the tab, taps the entry, types a code
 * into the dialog and confirms. It then idles so the request and the tab's refresh finish before
 * any assertion runs. profile reads the shop's stored profile area from the rule's server, and
 * each test gets its own ShopRule instance.
 */
package com.solsarex.saas.easy.activity.main

import android.view.View
import android.widget.EditText
import backend.ProfileRoutes
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Enter an invite code: 我的 → 邀请码 opens InputInviteCodeDialog; /inputCode stores
 * the code once and /mine's is_can_input_code then turns the entry off. A malformed code shows the
 * server's message and leaves the entry on.
 */
@RunWith(RobolectricTestRunner::class)
class InputInviteCodeTest {

    @get:Rule
    val shop = ShopRule()

    private fun enter(code: String): PersonFragment {
        val person = ShopRule.personTab()
        person.requireView().findViewById<View>(R.id.ll_invite_code).performClick()
        // The dialog is added through a child fragment transaction, so it is flushed first;
        // otherwise findFragmentByTag can return null and the !! throws.
        person.childFragmentManager.executePendingTransactions()
        val dialog = person.childFragmentManager.findFragmentByTag("InputInviteCodeDialog")!!.view!!
        // The code goes into the dialog field whose id is tv_amount.
        dialog.findViewById<EditText>(R.id.tv_amount).setText(code)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Lets the /inputCode reply and the toast it triggers run before the caller asserts.
        idle()
        return person
    }

    private fun profile() = shop.server.store().users[ShopRule.PHONE]!!.area(ProfileRoutes.Profile::class.java)

    @Test
    fun codeIsStoredOnceAndEntryTurnsOff() {
        val person = enter("AB12CD")

        assertEquals("已提交邀请码", ShadowToast.getTextOfLatestToast())
        // The code is kept exactly as typed, "AB12CD".
        assertEquals("AB12CD", profile().invite_code)
        assertFalse(person.requireView().findViewById<View>(R.id.ll_invite_code).isEnabled)
    }

    @Test
    fun malformedCodeShowsServerMessage() {
        val person = enter("1")

        assertEquals("邀请码不正确", ShadowToast.getTextOfLatestToast())
        // A refused code leaves invite_code unset on the server, not an empty string.
        assertNull(profile().invite_code)
        assertTrue(person.requireView().findViewById<View>(R.id.ll_invite_code).isEnabled)
    }
}

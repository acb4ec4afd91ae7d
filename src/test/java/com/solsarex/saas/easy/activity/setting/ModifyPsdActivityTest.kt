/*
 * Tests drive the password change through the UI and then read the outcome from the toast, the
 * finishing flag and the user record in the server's store. change() holds every UI step and only
 * varies the old password. The refusal test shows that the stored password stays as it was.
 */
package com.solsarex.saas.easy.activity.setting

import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Change the login password: 设置 → 修改登录密码; /mine says a password is set, so
 * the old one is asked for and /setPwd checks its salted MD5 before storing the new one.
 */
@RunWith(RobolectricTestRunner::class)
class ModifyPsdActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * New and confirm are always the same "newpass88", so the old-password check is the only thing
     * that can refuse the change.
     */
    private fun change(old: String): ModifyPsdActivity {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_modify_psd)
        val modify = setting.next() as ModifyPsdActivity
        // Fails early if the screen opened with any title other than the change-password one.
        assertEquals("修改登录密码", modify.findViewById<TextView>(R.id.tv_type).text.toString())
        modify.type(R.id.et_psd_old, old)
        modify.type(R.id.et_psd, "newpass88")
        modify.type(R.id.et_psd_confirm, "newpass88")
        modify.tap(R.id.tv_confirm)
        return modify
    }

    @Test
    fun oldPasswordChecksAndNewIsStored() {
        val modify = change(ShopRule.PASSWORD)

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(modify.isFinishing)
        // The store's password field holds the text as typed, so it compares directly with
        // "newpass88".
        assertEquals("newpass88", shop.server.store().users[ShopRule.PHONE]!!.password)
    }

    @Test
    fun wrongOldPasswordShowsServerMessage() {
        val modify = change("not-mine1")

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(modify.isFinishing)
        // After a refusal, the stored value is still ShopRule.PASSWORD.
        assertEquals(ShopRule.PASSWORD, shop.server.store().users[ShopRule.PHONE]!!.password)
    }
}

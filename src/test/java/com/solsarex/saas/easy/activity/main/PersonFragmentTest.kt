package com.solsarex.saas.easy.activity.main

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Profile tab: 我的 shows the name and company /mine holds and the certification
 * state /userInfo gives (the e-sign certification is an outside service: never certified here).
 * With a session the server no longer knows, the tab keeps its blanks and the password login opens
 * with the server's message, the token cleared.
 */
@RunWith(RobolectricTestRunner::class)
class PersonFragmentTest {

    @get:Rule
    val shop = ShopRule()

    private fun text(person: PersonFragment, id: Int) = person.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsStoredProfile() {
        ShopRule.call(UserService.saveUserInfo(UserInfoSaveParams(user_name = "李四", company_name = "四季鲜果")))
        val person = ShopRule.personTab()

        assertEquals("李四", text(person, R.id.tv_name))
        assertEquals("四季鲜果", text(person, R.id.tv_company))
        assertEquals("未实名认证", text(person, R.id.tv_certification_text))
    }

    @Test
    fun expiredSessionShowsServerMessage() {
        SpUtils.put("sp_token", "expired")
        val person = ShopRule.personTab()

        assertEquals("", text(person, R.id.tv_company))

        val login = person.requireActivity().next()
        assertEquals(LoginPsdActivity::class.java, login.javaClass)
        assertEquals("登录已失效，请重新登录", (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
        assertEquals("", SpUtils.getString("sp_token"))
    }
}

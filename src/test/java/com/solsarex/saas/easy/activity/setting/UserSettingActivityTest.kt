package com.solsarex.saas.easy.activity.setting

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.ProfileRoutes
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.choosePictures
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Edit the profile: 我的 → 个人信息; the name is edited on its own screen, the area
 * picked over three levels from the backend's area data, the avatar chosen in the picture selector
 * and uploaded, and /saveUserInfo stores it all; the profile tab then shows the new name and shop.
 * An emptied name is refused by the name screen.
 */
@RunWith(RobolectricTestRunner::class)
class UserSettingActivityTest {

    @get:Rule
    val shop = ShopRule()

    private fun profileScreen(): UserSettingActivity {
        val person = ShopRule.personTab()
        person.requireView().findViewById<View>(R.id.rl_user_info).performClick()
        return person.requireActivity().next() as UserSettingActivity
    }

    private fun pick(level: AreaSelectActivity, name: String) {
        level.findViewById<RecyclerView>(R.id.rcy_area).rowWith(name).findViewById<View>(R.id.tv_title).performClick()
        idle()
    }

    private fun text(screen: View, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun savedProfileComesBackOnTab() {
        ShopRule.photos(1)
        val edit = profileScreen()
        assertEquals(ShopRule.PHONE, text(edit.window.decorView, R.id.tv_phone))
        edit.tap(R.id.ll_nick)
        val name = edit.next()
        name.type(R.id.et_name, "李四")
        name.tap(R.id.toolbar_more)
        name.returnTo(edit)
        edit.tap(R.id.ll_location)
        val provinces = edit.next() as AreaSelectActivity
        pick(provinces, "浙江省")
        val cities = provinces.next() as AreaSelectActivity
        pick(cities, "杭州市")
        val towns = cities.next() as AreaSelectActivity
        pick(towns, "西湖区")
        towns.returnTo(cities)
        cities.returnTo(provinces)
        // The three levels' intents match as filters, so Robolectric can't tell which request code the first had.
        shadowOf(edit).callOnActivityResult(4112, shadowOf(provinces).resultCode, shadowOf(provinces).resultIntent)
        edit.tap(R.id.ll_avatar)
        edit.choosePictures(0)
        edit.type(R.id.et_gate_name, "四季鲜果")
        edit.type(R.id.et_address, "文三路1号")
        edit.tap(R.id.tv_save)

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("浙江省杭州市西湖区", text(edit.window.decorView, R.id.tv_location))
        val user = shop.server.store().users[ShopRule.PHONE]!!
        assertEquals("330106", user.area(ProfileRoutes.Profile::class.java).town_id)
        assertNotNull(user.img_url)
        val tab = ShopRule.personTab().requireView()
        assertEquals("李四", text(tab, R.id.tv_name))
        assertEquals("四季鲜果", text(tab, R.id.tv_company))
    }

    @Test
    fun emptiedNameIsRefused() {
        val edit = profileScreen()
        edit.tap(R.id.ll_nick)
        val name = edit.next()
        name.type(R.id.et_name, "")
        name.tap(R.id.toolbar_more)

        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast())
        assertFalse(name.isFinishing)
    }
}

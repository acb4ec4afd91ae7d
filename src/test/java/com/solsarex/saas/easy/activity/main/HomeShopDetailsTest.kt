package com.solsarex.saas.easy.activity.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.ProfileRoutes
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.setting.MapLocationActivity
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * First-run shop details on the home tab: a shop without name, area or address gets UserAddressInputDialog
 * on its first home load. A place found by the map screen's keyword search
 * gives the dialog its address, province, city and town, which /saveUserInfo stores with the shop name. Once
 * the area and address were entered on the profile screen, the dialog comes prefilled with the address, the
 * shop name typed there is stored, and the prompt no longer appears.
 */
@RunWith(RobolectricTestRunner::class)
class HomeShopDetailsTest {

    @get:Rule
    val shop = ShopRule()

    @Test
    fun prefilledAddressSavesShopNameAndPromptStops() {
        ShopRule.call(UserService.saveUserInfo(UserInfoSaveParams(province_id = "330000", city_id = "330100",
                town_id = "330106", address = "文三路1号")))
        val main = ShopRule.launch(MainActivity::class.java)
        val dialog = main.dialogView("userAddressInputDialog")
        assertEquals("文三路1号", dialog.findViewById<TextView>(R.id.tv_address).text.toString())
        dialog.findViewById<EditText>(R.id.et_shop_name).setText("四季鲜果")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()

        assertEquals("四季鲜果", shop.server.store().users[ShopRule.PHONE]!!.company_name)
        assertEquals("四季鲜果", main.findViewById<TextView>(R.id.tv_company).text.toString())
        val again = ShopRule.launch(MainActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag("userAddressInputDialog"))
    }

    @Test
    fun mapPlaceIsSavedWithItsTown() {
        val main = ShopRule.launch(MainActivity::class.java)
        val dialog = main.dialogView("userAddressInputDialog")
        dialog.findViewById<EditText>(R.id.et_shop_name).setText("四季鲜果")
        dialog.findViewById<View>(R.id.tv_address).performClick()
        val map = main.next() as MapLocationActivity
        map.type(R.id.et_search, "天河")
        map.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        val places = map.findViewById<RecyclerView>(R.id.mRvSearch)
        assertEquals(1, places.adapter!!.itemCount)
        places.row(0).performClick()
        map.returnTo(main)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()

        val profile = shop.server.store().users[ShopRule.PHONE]!!.area(ProfileRoutes.Profile::class.java)
        assertEquals("广东省 广州市 天河区 440106 天河城",
                "${profile.province_name} ${profile.city_name} ${profile.town_name} ${profile.town_id} ${profile.address}")
    }
}

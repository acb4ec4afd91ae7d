package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderGoodListActivity
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Products: a fixed-pack product entered on the add screen (name, attribute, count unit,
 * price, classify picked on the two classify levels, shop category) is saved and shows in the product
 * list and the sales goods picker; edited, its new price is listed; deleted, it leaves both. Without a
 * classify nothing is saved.
 */
@RunWith(RobolectricTestRunner::class)
class ProductAddActivityTest {
    @get:Rule
    val shop = ShopRule()

    /** Fills the form of a fixed-pack product: name, attribute, the first count unit and price. */
    private fun fillForm(activity: ProductAddActivity) {
        activity.type(R.id.et_product_name, "白菜")
        activity.findViewById<RadioButton>(R.id.rb_fixed).performClick()
        activity.findViewById<RecyclerView>(R.id.rcy_number_unit).row(0).performClick()
        activity.type(R.id.et_price, "3.5")
    }

    /** Taps the classify [name] on a classify screen. */
    private fun Activity.pickClassify(name: String) {
        findViewById<RecyclerView>(R.id.rcy_classify).rowWith(name).findViewById<View>(R.id.tv_title).performClick()
        idle()
    }

    private fun listed() = launch(ProductManagerActivity::class.java).adapter.data.map { "${it.name} ${it.price}" }

    private fun picked() = launch(OrderGoodListActivity::class.java).adapter.data.map { it.name }

    @Test
    fun productIsAddedEditedAndDeleted() {
        call(ProductService.saveProductCategory(CategorySaveParams().apply { name = "蔬菜" }))
        val list = launch(ProductManagerActivity::class.java)
        list.tap(R.id.tv_add_product)
        val add = list.next() as ProductAddActivity
        fillForm(add)
        add.tap(R.id.ll_classify)
        val level1 = add.next()
        level1.pickClassify("蔬菜")
        val level2 = level1.next()
        level2.pickClassify("白菜")
        level2.returnTo(level1)
        // Both levels are the same screen, so Robolectric keys their requests alike: hand the first level's
        // result back under the code the add screen asked with (4128).
        shadowOf(add).callOnActivityResult(4128, shadowOf(level1).resultCode, shadowOf(level1).resultIntent)
        add.tap(R.id.ll_category)
        val category = add.next()
        category.findViewById<RecyclerView>(R.id.rcy_category).rowWith("蔬菜").performClick()
        category.returnTo(add)
        assertEquals("白菜", add.findViewById<TextView>(R.id.tv_classify).text.toString())
        assertEquals("元/件", add.findViewById<TextView>(R.id.tv_price_unit).text.toString())
        add.tap(R.id.tv_save)

        assertTrue(add.isFinishing)
        assertEquals(listOf("白菜 3.50"), listed())
        assertEquals(listOf("白菜"), picked())

        val again = launch(ProductManagerActivity::class.java)
        again.recyclerView.row(0).performClick()
        val edit = again.next()
        edit.type(R.id.et_price, "4")
        edit.tap(R.id.tv_save)
        assertEquals(listOf("白菜 4.00"), listed())

        val last = launch(ProductManagerActivity::class.java)
        last.recyclerView.row(0).performClick()
        val delete = last.next()
        delete.tap(R.id.tv_delete)
        assertTrue(delete.isFinishing)
        assertEquals(emptyList<String>(), listed())
        assertEquals(emptyList<String>(), picked())
    }

    @Test
    fun productWithoutClassifyIsNotSaved() {
        val activity = launch(ProductAddActivity::class.java)
        fillForm(activity)
        activity.tap(R.id.tv_save)

        assertEquals("请选择类目", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}

/*
 * Stores products through the product service before the list opens, so its first load already
 * counts them. The checks read the tab titles and the adapter's data instead of the drawn rows. A
 * tab switch or a typed search starts a reload, and idle() is called so it can land before the
 * assertions.
 */
package com.solsarex.saas.easy.activity.product

import android.support.design.widget.TabLayout
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.ProductSaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Browsing products by sale state: the tabs count the stored products (all, on sale,
 * halted), a tab lists only its state, and a name search that matches nothing leaves the list empty.
 */
@RunWith(RobolectricTestRunner::class)
class ProductManagerActivityTest {
    @get:Rule
    val shop = ShopRule()

    private fun tabs(list: ProductManagerActivity) = list.findViewById<TabLayout>(R.id.tb_layout).let { tabs ->
        (0..2).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun tabsCountAndFilterByState() {
        // Two products in state 0 and one in state 1 give the counts 3, 2 and 1, so state 0 is on
        // sale and state 1 is halted.
        for ((name, state) in listOf("白菜" to "0", "土豆" to "0", "苹果" to "1")) {
            call(ProductService.saveProduct(ProductSaveParams().apply {
                this.name = name; is_fixed = "1"; price = "2"; category_id = "101"; this.state = state
            }))
        }
        val list = launch(ProductManagerActivity::class.java)
        assertEquals(listOf("全部（3）", "在售（2）", "停售（1）"), tabs(list))

        list.findViewById<TabLayout>(R.id.tb_layout).getTabAt(2)!!.select()
        idle()
        assertEquals(listOf("苹果"), list.adapter.data.map { it.name })
    }

    @Test
    fun searchWithoutMatchShowsNothing() {
        call(ProductService.saveProduct(ProductSaveParams().apply {
            name = "白菜"; is_fixed = "1"; price = "2"; category_id = "101"; state = "0"
        }))
        val list = launch(ProductManagerActivity::class.java)
        list.type(R.id.et_search, "香蕉")
        idle()

        assertEquals(emptyList<String>(), list.adapter.data.map { it.name })
        // The all tab counts the search result, not the store: one product is stored but zero are
        // shown.
        assertEquals("全部（0）", tabs(list)[0])
    }
}

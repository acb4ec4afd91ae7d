/*
 * Stores three categories straight through the product service, reorders them on the sort screen
 * by calling the drag callback by hand, and checks the stored order from two screens. The manager
 * sees the new order only after the sort screen's result is handed back through returnTo. A
 * freshly launched picker has to read the order again from the backend, which shows it was stored.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderGoodListActivity
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Reordering categories: the last category dragged to the top and confirmed is stored
 * first; the manager and the goods picker list the categories in the new order.
 */
@RunWith(RobolectricTestRunner::class)
class CategorySortActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Only rows with a cate_id count, so entries without one, such as the picker's leading rows,
     * drop out and both screens compare as the same three names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.names() = (findViewById<RecyclerView>(R.id.rcy_category).adapter as BaseQuickAdapter<CategoryBean, *>)
            .data.mapNotNull { it.cate_id?.let { _ -> it.name } }

    @Test
    fun draggedOrderIsStoredAndListed() {
        for (name in listOf("蔬菜", "水果", "粮油")) call(ProductService.saveProductCategory(CategorySaveParams().apply { this.name = name }))
        val manager = launch(CategoryManagerActivity::class.java)
        manager.tap(R.id.tv_sort)
        val sort = manager.next()
        val rows = sort.findViewById<RecyclerView>(R.id.rcy_category)
        // row(2) is called first so the list is laid out and a holder exists for position 2 before
        // it is looked up.
        rows.row(2)
        // onMove is the call a drag makes; moving position 2 to 0 turns 蔬菜, 水果, 粮油 into 粮油, 蔬菜, 水果
        // before the confirm.
        ItemDragAndSwipeCallback(rows.adapter as BaseItemDraggableAdapter<*, *>)
                .onMove(rows, rows.findViewHolderForAdapterPosition(2)!!, rows.findViewHolderForAdapterPosition(0)!!)
        sort.tap(R.id.tv_confirm)

        assertEquals(Activity.RESULT_OK, shadowOf(sort).resultCode)
        sort.returnTo(manager)
        assertEquals(listOf("粮油", "蔬菜", "水果"), manager.names())
        assertEquals(listOf("粮油", "蔬菜", "水果"), launch(OrderGoodListActivity::class.java).names())
    }
}

/*
 * Drives the category manager through its own input dialogs and row popups against the shop rule's
 * backend, then checks the adapters' data rather than the drawn text. The input dialog is found by
 * its fragment tag, and a row's popup through the latest popup window. Each helper ends with
 * idle() so the request and the list reload can finish before the next step. Rows are addressed by
 * index, so each step depends on the order the earlier ones left.
 */
package com.solsarex.saas.easy.activity.product

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderGoodListActivity
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Shop categories: added in the category manager (opened from the product list),
 * renamed, hidden and deleted through each row's popup; the goods picker leaves a hidden category out.
 * An empty name is refused by the input dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryManagerActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Each row becomes its name and state joined, e.g. "蔬菜1"; a row with no state prints "null",
     * as the picker's two leading rows do.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.categories() = (adapter as BaseQuickAdapter<CategoryBean, *>).data.map { "${it.name}${it.state}" }

    private fun CategoryManagerActivity.enter(tag: String, name: String) {
        dialogView(tag).apply {
            findViewById<EditText>(R.id.et_content).setText(name)
            findViewById<View>(R.id.tv_ok).performClick()
        }
        idle()
    }

    /** Opens row [i]'s popup and taps its item [id]. */
    private fun CategoryManagerActivity.operate(i: Int, id: Int) {
        findViewById<RecyclerView>(R.id.rcy_category).row(i).findViewById<View>(R.id.iv_edit).performClick()
        // A popup is not in the activity's view tree, so its item is looked up through the
        // application shadow's most recent popup window.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun categoriesAreAddedRenamedHiddenAndDeleted() {
        val list = launch(ProductManagerActivity::class.java)
        list.tap(R.id.tv_classified_manager)
        val manager = list.next() as CategoryManagerActivity
        for (name in listOf("蔬菜", "水果", "粮油")) {
            manager.tap(R.id.tv_add_category)
            manager.enter("addCategoryDialog", name)
        }
        // Rows stand as 蔬菜, 水果, 粮油 in the order they were added, so index 1 renames 水果, index 0
        // then hides 蔬菜 and index 2 deletes 粮油.
        manager.operate(1, R.id.tv_rename)
        manager.enter("renameCategoryDialog", "鲜果")
        manager.operate(0, R.id.tv_hide)
        manager.operate(2, R.id.tv_delete)

        val rows = manager.findViewById<RecyclerView>(R.id.rcy_category)
        // Hiding sets the state to 1 but keeps the row in the manager; the renamed row stays at 0.
        assertEquals(listOf("蔬菜1", "鲜果0"), rows.categories())
        val picker = launch(OrderGoodListActivity::class.java)
        // A freshly launched picker shows 鲜果 as the only stored category, so the hidden 蔬菜 is left
        // out.
        assertEquals(listOf("全部商品null", "常用商品null", "鲜果0"), picker.findViewById<RecyclerView>(R.id.rcy_category).categories())
    }

    @Test
    fun emptyNameIsRefused() {
        val manager = launch(CategoryManagerActivity::class.java)
        manager.tap(R.id.tv_add_category)
        manager.enter("addCategoryDialog", "")

        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        // An empty list shows that no category was stored.
        assertEquals(emptyList<String>(), manager.findViewById<RecyclerView>(R.id.rcy_category).categories())
    }
}

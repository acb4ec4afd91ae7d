/*
 * Opens the category manager from the picker launched with extra 4120 and works on the categories
 * through the edit icon's popup menu, the rename dialog, the add screen and the sort screen. Each
 * step is checked through categories(), which reads the manager's adapter as name followed by
 * state, so "水电费1" is a disabled category. Later expectations depend on earlier steps: the row
 * indexes given to operate() and rename() refer to the list as the previous steps left it.
 * Returning to the picker checks which categories it still offers.
 */
package com.solsarex.saas.easy.activity.charges

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * From the expense category picker's "管理", categories are searched, disabled, renamed
 * (a name already taken is refused), deleted, added and reordered; back in the picker the disabled one
 * is gone from the list.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentCategoryManagerActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Reads the adapter's data rather than the screen, giving strings such as "水电费0", where the
     * trailing digit is the category's state.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.categories() = (adapter as BaseQuickAdapter<PaymentCategoryBean, *>).data.map { "${it.name}${it.state}" }

    /**
     * Taps the edit icon of row i and then the item with the given id in the latest popup window,
     * since the row menu opens as a popup and not as a dialog.
     */
    private fun PaymentCategoryManagerActivity.operate(i: Int, id: Int) {
        findViewById<RecyclerView>(R.id.rcy_category).row(i).findViewById<View>(R.id.iv_edit).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Runs the rename action on row i, types the new name into "renameCategoryDialog" and
     * confirms. A refused name leaves the category unchanged.
     */
    private fun PaymentCategoryManagerActivity.rename(i: Int, name: String) {
        operate(i, R.id.tv_rename)
        dialogView("renameCategoryDialog").apply {
            findViewById<EditText>(R.id.et_content).setText(name)
            findViewById<View>(R.id.tv_ok).performClick()
        }
        idle()
    }

    @Test
    fun manageExpenseCategories() {
        val picker = launch(CostCategoryActivity::class.java, Intent().putExtra("object_name", 4120))
        picker.tap(R.id.toolbar_more)
        val manager = picker.next() as PaymentCategoryManagerActivity
        val rows = manager.findViewById<RecyclerView>(R.id.rcy_category)
        // Searching "水" narrows the list to the single matching category, so the hide below acts
        // on row 0 of that filtered list.
        manager.type(R.id.et_search, "水")
        idle()
        assertEquals(listOf("水电费0"), rows.categories())
        manager.operate(0, R.id.tv_hide)
        // Clearing the search brings the full list back, and the row indexes used below count from
        // it.
        manager.type(R.id.et_search, "")
        idle()

        // Row 1 renamed to "工资" is refused because another category already has that name; the
        // retry with "租金" is accepted.
        manager.rename(1, "工资")
        assertEquals("类别名称已存在", ShadowToast.getTextOfLatestToast())
        manager.rename(1, "租金")
        // Row 4 is deleted. The expected list below has no fifth original entry, and "快递费" takes
        // its place at the end.
        manager.operate(4, R.id.tv_delete)

        manager.tap(R.id.tv_add_category)
        val add = manager.next()
        // Checking rb_expense adds the new category as an expense, so it also shows up in the
        // picker at the end.
        add.findViewById<RadioButton>(R.id.rb_expense).isChecked = true
        add.type(R.id.et_category_name, "快递费")
        add.tap(R.id.tv_confirm)
        add.returnTo(manager)
        assertEquals(listOf("其他收入0", "租金0", "水电费1", "工资0", "快递费0"), rows.categories())

        manager.tap(R.id.tv_sort)
        val sort = manager.next() as PaymentCategorySortActivity
        val sortRows = sort.findViewById<RecyclerView>(R.id.rcy_category)
        // row(0) is read before asking for the view holders at positions 3 and 1, which must exist
        // for the drag. Dragging position 3 onto 1 moves "工资" up, so the order becomes 其他收入, 工资,
        // 租金, 水电费, 快递费.
        sortRows.row(0)
        (sortRows.adapter as BaseItemDraggableAdapter<*, *>).onItemDragMoving(
                sortRows.findViewHolderForAdapterPosition(3)!!, sortRows.findViewHolderForAdapterPosition(1)!!)
        sort.tap(R.id.tv_confirm)
        sort.returnTo(manager)
        // After confirm the manager shows the new order, and the disabled "水电费" keeps state 1.
        assertEquals(listOf("其他收入0", "工资0", "租金0", "水电费1", "快递费0"), rows.categories())

        manager.returnTo(picker)
        @Suppress("UNCHECKED_CAST")
        val shown = (picker.findViewById<RecyclerView>(R.id.rcy_account).adapter as BaseQuickAdapter<CostTypeBean, *>).data.map { it.name }
        // The picker lists only the three enabled expense categories, in the sorted order; "其他收入"
        // and the disabled "水电费" are left out.
        assertEquals(listOf("工资", "租金", "快递费"), shown)
    }
}

/*
 * Opens the category picker with extra 4119, which the class comment ties to income, and adds a
 * category through its "addCostCategoryDialog". An empty name is refused before any save. After a
 * save the list grows by one, and tapping the new row sets RESULT_OK with the chosen CostTypeBean
 * under "object_name". A second, freshly launched picker must also list the new category.
 */
package com.solsarex.saas.easy.activity.charges

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The income category picker (as AddCostActivity opens it, request 4119) adds a new
 * category through its dialog, lists it, and hands the tapped one back. An empty name is refused.
 */
@RunWith(RobolectricTestRunner::class)
class CostCategoryActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun addAndPickIncomeCategory() {
        val picker = launch(CostCategoryActivity::class.java, Intent().putExtra("object_name", 4119))
        picker.tap(R.id.tv_add)
        val dialog = picker.dialogView("addCostCategoryDialog")
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        // Confirm is pressed before any text is typed, so the empty-name toast appears without a
        // call being made.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.et_content).setText("利息")
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        idle()
        val list = picker.findViewById<RecyclerView>(R.id.rcy_account)
        // The count is 2: one income category that is already there plus the new "利息".
        assertEquals(2, list.adapter!!.itemCount)
        list.rowWith("利息").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picked category comes back as a serialized CostTypeBean under the same "object_name"
        // key the launch intent used for the request number.
        assertEquals("利息", (shadowOf(picker).resultIntent.getSerializableExtra("object_name") as CostTypeBean).name)

        val again = launch(CostCategoryActivity::class.java, Intent().putExtra("object_name", 4119))
        // This second picker loads from scratch, so finding "利息" here shows the category was saved
        // and not only added to the first picker's adapter; the check rests on rowWith locating
        // the row.
        again.findViewById<RecyclerView>(R.id.rcy_account).rowWith("利息")
    }
}

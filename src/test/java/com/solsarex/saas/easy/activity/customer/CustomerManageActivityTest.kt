/*
 * Seeds customers, opens the list and checks its contents after searches and after the filter
 * screen's result. It then opens the list as a picker from the debt form and delivers its result
 * back. Robolectric does not pass one activity's result to another on its own. So each result is
 * read from the finished activity's shadow and handed over with receiveResult.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The customer list (A–Z by pinyin, disabled customers hidden until the filter shows them),
 * its search, and picker mode from the debt form, which hands the tapped customer back.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerManageActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Returns the names in the order the adapter holds them.
     */
    private fun names(activity: CustomerManageActivity) = activity.customerNewOrderAdapter.data.map { it.name }

    @Test
    fun listSearchAndDisabledFilter() {
        customer("张三", "13900000001")
        customer("李四", "13900000002")
        // The third argument "1" creates 王五 as disabled, so he is hidden in the default list.
        customer("王五", "13900000003", "1")
        val list = launch(CustomerManageActivity::class.java)
        // The list is sorted by pinyin initial: 李 (L) before 张 (Z).
        assertEquals(listOf("李四", "张三"), names(list))
        assertEquals(listOf('L', 'Z'), list.customerNewOrderAdapter.data.map { it.firstChar })

        val search = list.findViewById<EditText>(R.id.et_search)
        // The search runs on the IME search action. This phone prefix is shared by both visible
        // customers, so both match.
        search.setText("139000000")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(2, names(list).size)
        search.setText("赵")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(emptyList<String>(), names(list))
        // An empty search restores the full list before the filter is opened.
        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        list.findViewById<TextView>(R.id.tv_filter).performClick()
        val filter = list.next() as CustomerManageFilterActivity
        // Turning this switch on includes disabled customers in the list.
        filter.findViewById<Switch>(R.id.switch_show_disable_customer).isChecked = true
        filter.findViewById<TextView>(R.id.tv_save).performClick()
        val result = shadowOf(filter).resultIntent
        shadowOf(list).receiveResult(filter.intent, shadowOf(filter).resultCode, result)
        // 王五 now sits between 李四 and 张三 in pinyin order.
        assertEquals(listOf("李四", "王五", "张三"), names(list))
        // Row 1, 王五, shows the tv_used marker of a disabled customer.
        assertEquals(View.VISIBLE, list.findViewById<RecyclerView>(R.id.rv_data).row(1).findViewById<View>(R.id.tv_used).visibility)
    }

    @Test
    fun pickerReturnsTheTappedCustomer() {
        customer("张三", "13900000001")
        val form = launch(AddOwedOrderActivity::class.java)
        // Tapping the debt form's customer field opens the list in picker mode, titled 选择客户.
        form.findViewById<TextView>(R.id.tv_customer_name).performClick()
        val picker = form.next() as CustomerManageActivity
        assertEquals("选择客户", picker.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // In picker mode a row tap hands the customer back as the activity's result.
        picker.findViewById<RecyclerView>(R.id.rv_data).row(0).findViewById<View>(R.id.fl_click).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picked customer travels as a Serializable CustomerInfo under object_name.
        val picked = shadowOf(picker).resultIntent.getSerializableExtra("object_name") as CustomerInfo
        assertEquals("张三", picked.name)
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // The form shows the picked name once the result is delivered.
        assertEquals("张三", form.findViewById<TextView>(R.id.tv_customer_name).text.toString())
    }
}

/*
 * Drives the customer form, opened either from the list or by launch with a CustomerInfo under
 * object_name. It checks each save, disable or delete in the list adapter and through the
 * service's list call. The edit helper opens the form for a given customer, as the other tests
 * pass customers between screens.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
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
 * Adding a customer from the list (a one-character name is refused), disabling one, deleting
 * one without trades, and the locked name of a customer who already has a debt.
 */
@RunWith(RobolectricTestRunner::class)
class EditOrAddCustomerActivityTest {
    @get:Rule
    val shop = ShopRule()

    private fun edit(info: CustomerInfo) =
            launch(EditOrAddCustomerActivity::class.java, Intent().putExtra("object_name", info))

    @Test
    fun addDisableAndDelete() {
        val list = launch(CustomerManageActivity::class.java)
        // The add button opens an empty form titled 新增客户.
        list.findViewById<ImageView>(R.id.iv_add).performClick()
        val form = list.next() as EditOrAddCustomerActivity
        assertEquals("新增客户", form.findViewById<TextView>(R.id.toolbar_title).text.toString())
        form.findViewById<EditText>(R.id.et_name).setText("王")
        form.findViewById<TextView>(R.id.tv_save).performClick()
        // A name needs at least two characters.
        assertEquals("客户名称必须大于等于2个字符", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.et_name).setText("王五")
        form.findViewById<EditText>(R.id.et_phone).setText("13900000005")
        form.findViewById<TextView>(R.id.tv_save).performClick()
        // A valid save ends the form with RESULT_OK, and the list already shows the new customer.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals(listOf("王五"), list.customerNewOrderAdapter.data.map { it.name })

        val disable = edit(list.customerNewOrderAdapter.data[0])
        // Turning this switch off disables the customer on save.
        disable.findViewById<Switch>(R.id.switch_used).isChecked = false
        disable.findViewById<TextView>(R.id.tv_save).performClick()
        // The default list hides disabled customers, so 王五 drops out.
        assertEquals(emptyList<String>(), list.customerNewOrderAdapter.data.map { it.name })

        // 赵六 has no sales or debts, so deleting him is allowed.
        val other = customer("赵六", "13900000006")
        val delete = edit(other)
        delete.findViewById<TextView>(R.id.tv_delete).performClick()
        // The delete asks for confirmation first, in a dialog tagged deleteCustomer.
        delete.dialogView("deleteCustomer").findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("已删除\"赵六\"", ShadowToast.getTextOfLatestToast())
        assertTrue(delete.isFinishing)
        // With disabled customers included ("1"), only 王五 remains, so 赵六 is gone rather than just
        // hidden.
        assertEquals(listOf("王五"), call(CustomerService.getCustomList(null, "1"))!!.list!!.map { it.name })
    }

    @Test
    fun customerWithADebtKeepsName() {
        val info = customer("张三", "13900000001")
        call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = info.custom_id; amount = "10" }))
        // Reloads the customer so the form gets the record as it stands after the debt, not the
        // copy returned before it.
        val form = edit(call(CustomerService.getCustomDetail(info.custom_id))!!)
        // A customer with a debt keeps the name: the field is locked, a tip is shown and delete is
        // hidden.
        assertFalse(form.findViewById<EditText>(R.id.et_name).isEnabled)
        assertEquals(View.VISIBLE, form.findViewById<TextView>(R.id.tv_tips).visibility)
        assertEquals(View.GONE, form.findViewById<TextView>(R.id.tv_delete).visibility)
    }
}

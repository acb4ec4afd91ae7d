/*
 * Sets up a customer who owes 50, split into 30 on a sale and 20 on a hand-recorded debt, and
 * collects from that customer in two ways. By order, from the customer detail: only the ticked 20
 * debt is collected, in part, which leaves 35 owed. By amount, from the quick collection list: a
 * discount is applied and the rest is paid in full, which settles the whole 50 and empties the
 * list. owed() reads the balance back through CustomerService, and collect() presses the collect
 * key on the custom keyboard.
 */
package com.solsarex.saas.easy.activity.customer

import android.inputmethodservice.KeyboardView
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.fast_payment.FastPaymentActivity
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.press
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Collecting money from a customer who owes 30 on a sale and 20 on a hand-recorded debt: by
 * order (the debt ticked, part paid) from the detail, and by amount with a discount from the quick
 * collection list, which settles everything.
 */
@RunWith(RobolectricTestRunner::class)
class CollectMoneyActivityTest {
    @get:Rule
    val shop = ShopRule()
    private lateinit var id: String

    @Before
    fun owes50() {
        id = customer("张三", "13900000001").custom_id!!
        // A sale of 30 to this customer with no paid amount, so the whole 30 is owed.
        sale(id, "30")
        // The hand-recorded 20 debt, bringing the customer's total owed to 50.
        call(CustomerService.saveOwed(SaveOwedParams().apply { custom_id = id; amount = "20" }))
    }

    /**
     * Picks an option from the shared "commonBottomSelectDialog": 0 leads to collecting by order
     * and 1 to collecting by amount.
     */
    private fun FragmentActivity.choose(option: Int) =
            dialogView("commonBottomSelectDialog").findViewById<RecyclerView>(R.id.rv_data).row(option).performClick()

    private fun owed() = call(CustomerService.getCustomDetail(id))!!.owed_amount

    /**
     * Collection is started through the keyboard view's collect key, not through a button.
     */
    private fun CollectMoneyActivity.collect() =
            findViewById<KeyboardView>(R.id.keyboard_view).press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)

    @Test
    fun byOrderPaysTheTickedDebt() {
        // The detail screen gets the customer detail object itself under "object_name".
        val details = launch(CustomerDetailsActivity::class.java, android.content.Intent().putExtra("object_name", call(CustomerService.getCustomDetail(id))))
        details.findViewById<TextView>(R.id.tv_collection).performClick()
        details.choose(0)
        val select = details.next() as SelectCustomerOwedOrderActivity
        // Row 1 of the owed list is the 20 debt; only that one is ticked, so the total shown is
        // "20".
        select.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView.row(1).performClick()
        select.findViewById<TextView>(R.id.tv_confirm).performClick()
        val collect = select.next() as CollectMoneyActivity
        assertEquals("20", collect.findViewById<TextView>(R.id.tv_total_amount).text.toString())
        collect.findViewById<EditText>(R.id.et_paid_amount).setText("15")
        collect.collect()
        // Collect is pressed before any account is chosen, so the missing payment-method toast is
        // expected.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast())
        // Leaves a real 600 ms gap before the second collect press.
        Thread.sleep(600)
        collect.findViewById<RecyclerView>(R.id.rcy_account).row(0).performClick()
        collect.collect()
        assertEquals("收银成功!", ShadowToast.getTextOfLatestToast())
        // Only 15 of the 20 debt is paid, so the customer's 50 drops to 35.00.
        assertEquals("35.00", owed())
    }

    @Test
    fun byAmountWithDiscountSettlesAll() {
        val fast = launch(FastPaymentActivity::class.java)
        fast.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView.row(0).findViewById<View>(R.id.tv_collect).performClick()
        fast.choose(1)
        val collect = fast.next() as CollectMoneyActivity
        // Collecting by amount starts from everything owed, 30 + 20 = 50.
        assertEquals("50", collect.findViewById<TextView>(R.id.tv_total_amount).text.toString())

        collect.findViewById<TextView>(R.id.tv_floor).performClick()
        val discount = collect.window.decorView.findViewById<EditText>(R.id.et_floor_price)
        discount.setText("60")
        // The discount is checked as it is typed: 60 is more than the 50 due, so the toast shows
        // without a confirm.
        assertEquals("优惠金额不能大于本单金额", ShadowToast.getTextOfLatestToast())
        discount.setText("5")
        var box = discount.parent as ViewGroup
        // Walks up from the discount field to the nearest parent that holds a keyboard_view, so
        // DONE is pressed on the keyboard next to the discount field and not on the activity's.
        while (box.findViewById<KeyboardView>(R.id.keyboard_view) == null) box = box.parent as ViewGroup
        box.findViewById<KeyboardView>(R.id.keyboard_view).press(KeyboardHelper_Base.KEYCODE_DONE)
        // DONE applies the 5 discount, shown with two decimals as "5.00".
        assertEquals("已优惠：5.00元", collect.findViewById<TextView>(R.id.tv_floor_amount).text.toString())

        collect.findViewById<RecyclerView>(R.id.rcy_account).row(1).performClick()
        // Pay-all fills in the rest of the amount, so with the 5 discount the collection covers
        // all of the 50.
        collect.findViewById<TextView>(R.id.tv_pay_all).performClick()
        collect.collect()
        assertEquals("收银成功!", ShadowToast.getTextOfLatestToast())
        assertTrue(collect.isFinishing)
        // After the discount and the full payment the customer owes "0.00".
        assertEquals("0.00", owed())
        // The customer had the only row in the quick collection list, and it drops out once
        // settled, so the adapter list is empty.
        assertEquals(0, (fast.findViewById<UltimateRecyclerView>(R.id.rv_data).mRecyclerView.adapter as com.solsarex.saas.easy.adapter.base.BaseUltimateViewAdapter<*>).list.size)
    }
}

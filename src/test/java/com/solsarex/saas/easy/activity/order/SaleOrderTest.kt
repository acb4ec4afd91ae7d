package com.solsarex.saas.easy.activity.order

import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.ProductSaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.press
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A sale: two packs of a stored product (7, "元/件") picked in the goods picker on its keyboard,
 * confirmed for a customer searched for and chosen on the customer screen with an extra cost
 * of 3 and a note, checked out with 1 rounded off and 5 paid into the first account; the order is stored with
 * its line, cost, rounding, paid and owed amounts and serial number and opens in the detail screen. The
 * checkout's rules: the walk-in customer may not owe (nor "owe all"), and the paid amount may not exceed the
 * total. Nothing picked: the picker refuses to go on.
 */
@RunWith(RobolectricTestRunner::class)
class SaleOrderTest {
    @get:Rule
    val shop = ShopRule()

    @Before
    fun product() {
        call(ProductService.saveProduct(ProductSaveParams().apply {
            name = "白菜"; is_fixed = "1"; unit_id = call(ProductService.getProductUnitList())!!.list[0].unit_id
            price = "3.5"; category_id = "101"; state = "0"
        }))
    }

    /** The checkout of two packs, reached from the goods picker through the confirm screen. */
    private fun checkout(customerName: String? = null): CollectMoneyActivity {
        val goods = launch(OrderGoodListActivity::class.java)
        goods.recyclerView.row(0).performClick()
        val keys = goods.window.decorView.findViewById<KeyboardView>(R.id.keyboard_view)
        assertEquals("元/件", goods.window.decorView.findViewById<TextView>(R.id.tv_price_unit).text.toString())
        keys.press('2'.code)
        keys.press(KeyboardHelper_Base.KEYCODE_DONE)
        idle()
        goods.tap(R.id.tv_confirm)
        val confirm = goods.next() as OrderConfirmActivity
        if (customerName != null) {
            confirm.tap(R.id.tv_customer_name)
            val customers = confirm.next()
            // the unfiltered list is bound first, so the search reuses its rows (the walk-in customer's among them)
            customers.findViewById<RecyclerView>(R.id.rv_data).row(0)
            customers.type(R.id.et_search, customerName.take(1))
            customers.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idle()
            customers.findViewById<RecyclerView>(R.id.rv_data).rowWith(customerName).findViewById<View>(R.id.content).performClick()
            customers.returnTo(confirm)
            confirm.tap(R.id.ll_cost)
            val costs = confirm.next()
            val rows = costs.findViewById<RecyclerView>(R.id.rv_data)
            rows.row(0).findViewById<View>(R.id.ll_type).performClick()
            val types = costs.next()
            types.findViewById<RecyclerView>(R.id.rcy_account).row(0).performClick()
            types.returnTo(costs)
            rows.row(0).findViewById<EditText>(R.id.et_amount).setText("3")
            costs.tap(R.id.toolbar_save)
            costs.returnTo(confirm)
        }
        confirm.type(R.id.et_note, "送货上门")
        confirm.tap(R.id.rl_collect_money)
        val checkout = confirm.next() as CollectMoneyActivity
        checkout.findViewById<RecyclerView>(R.id.rcy_account).row(0).performClick()
        return checkout
    }

    private fun CollectMoneyActivity.press(code: Int) {
        findViewById<KeyboardView>(R.id.keyboard_view).press(code)
        idle(600)
    }

    @Test
    fun saleIsStoredAndShown() {
        customer("张三", "13900000001")
        val activity = checkout("张三")
        activity.tap(R.id.tv_floor)
        val floor = activity.window.decorView.findViewById<EditText>(R.id.et_floor_price)
        floor.setText("1")
        idle(600)
        var box = floor.parent as View
        while (box.findViewById<View>(R.id.keyboard_view) == null) box = box.parent as View
        box.findViewById<KeyboardView>(R.id.keyboard_view).press(KeyboardHelper_Base.KEYCODE_DONE)
        activity.type(R.id.et_paid_amount, "5")
        activity.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)

        assertEquals("收银成功", ShadowToast.getTextOfLatestToast())
        val detail = activity.next() as OrderDetailActivity
        assertEquals("张三", detail.findViewById<TextView>(R.id.tv_customer_name_big).text.toString())
        assertEquals("本单金额：¥9.00", detail.findViewById<TextView>(R.id.tv_order_amount).text.toString())
        assertEquals("部分收款", detail.findViewById<TextView>(R.id.tv_state).text.toString())
        val stored = call(SalesService.getSellDetail(detail.sellId))!!
        assertEquals(listOf("白菜 2 7.00"), stored.products!!.map { "${it.name} ${it.packageValue} ${it.amount}" })
        assertEquals("3.00 1.00 5.00 4.00 送货上门",
                "${stored.other_amount!![0].amount} ${stored.floor_amount} ${stored.received_amount} ${stored.owed_amount} ${stored.note}")
        assertTrue(detail.findViewById<TextView>(R.id.tv_trace_no).text.endsWith("0001"))
    }

    @Test
    fun checkoutRules() {
        val activity = checkout()
        activity.press(KeyboardHelper_Base.KEYCODE_OWED_ALL)
        assertEquals("顾客不能欠款", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_paid_amount, "5")
        activity.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)
        assertEquals("顾客，不能欠款", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_paid_amount, "9")
        activity.press(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)
        assertEquals("本单实收不能大于本单金额", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun nothingPickedGoesNowhere() {
        val goods = launch(OrderGoodListActivity::class.java)
        goods.tap(R.id.tv_confirm)
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast())
    }
}

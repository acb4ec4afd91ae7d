package com.solsarex.saas.easy.activity.voucher_center

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.service.SignService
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

/**
 * Recharge records with their filter: the voucher center's "充值记录" lists the shop's
 * package orders (all unpaid with the billing stand-in); filtering by pay type through the generic type
 * list keeps the Alipay order, a row opens its result ("充值失败"); filtering by "已支付" lists nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeRecordActivityTest {
    @get:Rule
    val shop = ShopRule()

    /** Opens the filter, picks row [row] of the list behind [field], searches and returns to [records]. */
    private fun RechargeRecordActivity.filter(field: Int, row: Int) {
        tap(R.id.toolbar_more)
        val filter = next()
        filter.tap(field)
        val types = filter.next()
        types.findViewById<RecyclerView>(R.id.rcy_account).row(row).performClick()
        types.returnTo(filter)
        filter.tap(R.id.tv_search)
        filter.returnTo(this)
    }

    private fun RechargeRecordActivity.rows() = findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount

    @Test
    fun listsAndFiltersOrders() {
        call(SignService.saveOrderFree("1"))
        call(SignService.saveOrder("2", "1"))
        call(SignService.saveOrder("3", "2"))
        val center = launch(VoucherCenterActivity::class.java)
        center.tap(R.id.tv_recharge_record)
        val records = center.next() as RechargeRecordActivity
        assertEquals(3, records.rows())

        records.filter(R.id.ll_pay_type, 2)
        assertEquals(1, records.rows())
        val row = records.findViewById<RecyclerView>(R.id.rv_data).row(0)
        assertEquals("支付方式: 支付宝", row.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        row.performClick()
        val result = records.next()
        assertEquals("充值失败", result.findViewById<TextView>(R.id.tv_state).text.toString())

        records.filter(R.id.ll_pay_state, 1)
        assertEquals(0, records.rows())
    }
}

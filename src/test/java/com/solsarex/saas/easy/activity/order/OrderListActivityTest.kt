/*
 * Seeds orders through the backend, opens the order list and checks which orders its adapter
 * holds. rows renders each loaded order as customer name then state, so "李四0" is an order for 李四
 * in state 0. filter goes through the filter screen and its bottom-sheet dialog and returns to the
 * list. The last test points Constant.BASE_URL at a stopped server to make a load fail, then puts
 * the old URL back.
 */
package com.solsarex.saas.easy.activity.order

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import backend.BackendServer
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.http.params.ProductParams
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Browsing orders: the list (opened from the person tab) shows the stored orders of
 * the last 7 days 20 at a time, and narrows them by search word, receipt state and the revoked switch
 * (set on the filter screen) and by a date range; a range starting after its end is refused.
 */
@RunWith(RobolectricTestRunner::class)
class OrderListActivityTest {
    @get:Rule
    val shop = ShopRule()

    /**
     * Name and state are joined with no separator; "顾客0" is an order listed under 顾客 in state 0.
     */
    private fun OrderListActivity.rows() = adapter.data.map { "${it.custom_name}${it.state}" }

    /** Sets the filter screen's receipt state to row [state] and the revoked switch, and applies it. */
    private fun OrderListActivity.filter(state: Int, revoked: Boolean) {
        tap(R.id.tv_filter)
        val filter = next()
        filter.tap(R.id.ll_order_status)
        val sheet = filter as android.support.v4.app.FragmentActivity
        // Searches the view tree depth first and returns the first RecyclerView found, so the
        // dialog's list is reached without its id.
        fun View.list(): RecyclerView? = this as? RecyclerView
                ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { g.getChildAt(it).list() }.firstOrNull() }
        // Picks the receipt state by its row index in the bottom sheet.
        sheet.dialogView("commonBottomSelectDialog").list()!!.row(state).performClick()
        filter.findViewById<CompoundButton>(R.id.switch_show_disable_customer).isChecked = revoked
        filter.tap(R.id.tv_save)
        // returnTo hands the filter screen's result back to the list, which reloads with it.
        filter.returnTo(this)
    }

    @Test
    fun listPagesByTwenty() {
        // 21 orders, one more than a page, so a second page is needed.
        repeat(21) { sale(null, "1", "1") }
        val list = launch(OrderListActivity::class.java)
        assertEquals(20, list.adapter.data.size)

        // Measuring and laying out the list gives it a size, so scrolling by a large amount
        // reaches the end and asks for the next page.
        list.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 100); scrollBy(0, 100000) }
        idle()
        // The second page adds the 21st order.
        assertEquals(21, list.adapter.data.size)
    }

    @Test
    fun filtersByWordStateAndRevoked() {
        val li = customer("李四", "13900000002").custom_id
        sale(null, "1", "1")
        sale(li, "10", "0")
        // Three orders: a walk-in order, an order of 10 for 李四, and a revoked order of 5 for 李四.
        call(SalesService.revokeSell(sale(li, "5", "0")))
        val list = launch(OrderListActivity::class.java)
        // The revoked order is hidden by default, and the newest order comes first.
        assertEquals(listOf("李四0", "顾客0"), list.rows())

        list.type(R.id.et_search, "李四")
        idle()
        // The search word keeps only 李四's live order.
        assertEquals(listOf("李四0"), list.rows())
        // The search is cleared so only the filter narrows the next results.
        list.type(R.id.et_search, "")
        // Receipt state row 1 with the revoked switch off leaves only 李四's open order.
        list.filter(1, false)
        assertEquals(listOf("李四0"), list.rows())
        list.filter(1, true)
        // With the switch on, the revoked order appears too, in state 7, ahead of the older order.
        assertEquals(listOf("李四7", "李四0"), list.rows())
    }

    @Test
    fun dateRangeSelectsOlderOrders() {
        val id = sale(null, "2", "2")
        val product = call(SalesService.getSellDetail(id))!!.products!![0].product_id
        // Resaving the order with its one product and a date 10 days back moves it outside the
        // default range.
        call(SalesService.sellModify(SalesOrderParams(sell_id = id, account_id = "1", custom_id = "0", received_amount = "2",
                products = arrayListOf(ProductParams(product, "2", "1")), date = TimeUtil.getPastDate(10))))
        val list = launch(OrderListActivity::class.java)
        // The default range covers the last 7 days, so the 10-day-old order is not listed.
        assertEquals(emptyList<String>(), list.rows())

        list.tap(R.id.tv_date_select)
        // A start date after today's end date is refused before any load.
        list.mTvStart.text = "2099-01-01"
        list.mDateConfirmView.performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())
        // Starting 20 days back takes in the order dated 10 days back.
        list.mTvStart.text = TimeUtil.getPastDate(20)
        list.mDateConfirmView.performClick()
        idle()
        assertEquals(listOf("顾客0"), list.rows())
    }

    /** A pull that fails (backend unreachable) stops the spinner; a pull once it answers loads again. */
    @Test
    fun failedLoadStopsSpinnerAndRefreshLoadsAgain() {
        sale(null, "1", "1")
        val list = launch(OrderListActivity::class.java)
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        fun pull() {
            // A pull is imitated by setting the spinner and calling the private mListener field's
            // onRefresh through reflection, as the gesture would.
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            idle()
        }
        val url = Constant.BASE_URL
        // The server is started and stopped at once, so its URL refuses connections and the next
        // load fails.
        Constant.BASE_URL = BackendServer.start().apply { stop() }.url()
        pull()
        // The failed load must stop the spinner, not leave it running.
        assertFalse(swipe.isRefreshing)
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast())

        // The old URL goes back so the next pull and later tests reach the live server.
        Constant.BASE_URL = url
        sale(null, "2", "2")
        pull()
        // Both walk-in orders load, showing the list recovers after the failed pull.
        assertEquals(listOf("顾客0", "顾客0"), list.rows())
    }
}

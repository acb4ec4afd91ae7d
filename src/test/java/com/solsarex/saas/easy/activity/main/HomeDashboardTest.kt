/*
 * Checks the main screen against data stored through the service calls: dashboard figures, chart
 * points, the online-pay flag and the absence of an advert dialog. It also checks that each
 * shortcut starts its screen, and that masked wallet amounts stay masked after a pause and resume.
 * charge() records a charge the way the charge screens do: it looks up a category list, takes the
 * first category, and saves an amount in it. The wallet test builds the activity with a
 * Robolectric controller, so it can drive the lifecycle itself.
 */
package com.solsarex.saas.easy.activity.main

import android.app.Activity
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.AddCostActivity
import com.solsarex.saas.easy.activity.charges.MoneyStatisticsActivity
import com.solsarex.saas.easy.activity.customer.AddOwedOrderActivity
import com.solsarex.saas.easy.activity.customer.fast_payment.FastPaymentActivity
import com.solsarex.saas.easy.activity.online_pay.ScanCashierActivity
import com.solsarex.saas.easy.activity.statistics.SalesStatisticsActivity
import com.solsarex.saas.easy.bean.charges.ChargeDetails
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.AddCostOrderParams
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.http.service.UserService
import io.reactivex.Flowable
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Home dashboard and its shortcuts: /userIndex figures come from the shop's
 * stored sales (a revoked one left out), /getUserOnlineState stores the online-pay flag, and the
 * backend holds no advert, so no advert dialog shows. The wallet card's eye keeps the amounts masked when the
 * page reloads on resume.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardTest {

    @get:Rule
    val shop = ShopRule()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Records an income or expense of [amount] in the first category of [types], as the charge screens do. */
    private fun charge(types: Flowable<ResponseData<ListData<CostTypeBean>>>,
                       save: (AddCostOrderParams) -> Flowable<ResponseData<ChargeDetails>>, amount: String) {
        // The `!!` and [0] need a non-null list with at least one category; otherwise the test
        // fails here.
        val type = ShopRule.call(types)!!.list!![0].payment_type_id
        ShopRule.call(save(AddCostOrderParams().apply { account_id = "1"; payment_type_id = type; this.amount = amount }))
    }

    @Test
    fun dashboardShowsTodaysStoredSalesWithoutRevokedOnes() {
        val custom = ShopRule.customer("李四", "13900000002").custom_id
        // Paid 10 of 30, leaving 20 owed.
        ShopRule.sale(custom, "30", "10")
        // sale() returns the order id, which is revoked at once. So this 50 sale must not show in
        // any figure.
        ShopRule.call(SalesService.revokeSell(ShopRule.sale(custom, "50", "0")))
        // The function reference fits save's parameter, so one helper serves both income and
        // expense.
        charge(ChargeService.getReceivedTypeList(), ChargeService::saveReceived, "8")
        charge(ChargeService.getPayTypeList(), ChargeService::savePay, "5")
        val main = ShopRule.launch(MainActivity::class.java)

        // Worked numbers: sales 30.00 (the revoked 50 excluded); owed 30 − 10 = 20.00; revenue
        // 10.00; one owing customer, shown as "1.00"; income 8.00 and expense 5.00 from the two
        // charges.
        assertEquals("30.00", main.text(R.id.tv_month_sell_amount))
        assertEquals("30.00", main.text(R.id.tv_sell_amount))
        assertEquals("20.00", main.text(R.id.tv_sell_owe))
        assertEquals("10.00", main.text(R.id.tv_sell_revenue))
        assertEquals("20.00", main.text(R.id.tv_owe_balance))
        assertEquals("20.00", main.text(R.id.tv_today_debt))
        assertEquals("1.00", main.text(R.id.tv_debt_customer))
        assertEquals("8.00", main.text(R.id.tv_income))
        assertEquals("5.00", main.text(R.id.tv_outcome))
        assertEquals("0", SpUtils.getString("sp_open_online_pay"))
        val chart = main.findViewById<LineChart>(R.id.line_chart)
        // Seven points, with today's 30 as the last one at index 6.
        assertEquals(7, chart.data.dataSets[0].values.size)
        assertEquals(30f, chart.data.dataSets[0].values[6].y)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("CommonShowDialog"))
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        val main = ShopRule.launch(MainActivity::class.java)
        // Each tap's intent is consumed by nextStartedActivity, so every check sees only the
        // screen that its own tap started.
        mapOf(R.id.tv_quick_collection to FastPaymentActivity::class.java,
                R.id.tv_write_owe to AddOwedOrderActivity::class.java,
                R.id.tv_write_charge to AddCostActivity::class.java,
                R.id.rl_income to MoneyStatisticsActivity::class.java,
                R.id.tv_scan_pay to ScanCashierActivity::class.java,
                R.id.tv_sell_statistics to SalesStatisticsActivity::class.java).forEach { (id, screen) ->
            main.tap(id)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun maskedWalletAmountsStayMaskedOnResume() {
        // The profile is saved before the wallet is opened on the backend.
        ShopRule.call(UserService.saveUserInfo(UserInfoSaveParams(province_id = "330000", city_id = "330100",
                town_id = "330106", address = "文三路1号", company_name = "四季鲜果")))
        ShopRule.openWallet(shop.server)
        // A controller is used instead of launch(), so the test can pause and resume the same
        // activity.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShopRule.idle()
        screen.get().tap(R.id.img_see_toggle)
        // Resume reloads the page; the mask chosen before the reload must survive it.
        screen.pause().resume()
        ShopRule.idle()

        assertEquals("****", screen.get().text(R.id.tv_income_amount))
    }
}

/*
 * Tests seed two sales through ShopRule, open the statistics screen from MainActivity, and read
 * rows as four column texts. Their results come from tab selection, a reflective year turn in the
 * date picker, and the export dialog. open() is shared by all three tests, so every assertion
 * assumes exactly these two sales, both made today.
 */
package com.solsarex.saas.easy.activity.statistics

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Sales statistics from the home tab, by product and by date over today, 7 days and a
 * picked range (a start after the end is refused), computed from stored sales; export by e-mail:
 * an empty and a malformed address get the app's and the server's message, a good one lands in the
 * backend's log (the mail gateway's stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class SalesStatisticsActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * Reads a row's four columns in a fixed left-to-right order.
     */
    private fun View.texts() = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four)
            .map { findViewById<TextView>(it).text.toString() }

    /**
     * One sale belongs to customer 李四 and the other has no customer. Together they make 30 + 12.5
     * = 42.50 in the totals below.
     */
    private fun open(): SalesStatisticsActivity {
        val custom = ShopRule.customer("李四", "13900000002").custom_id
        ShopRule.sale(custom, "30", "10")
        ShopRule.sale(null, "12.5", "12.5")
        val main = ShopRule.launch(MainActivity::class.java)
        main.tap(R.id.tv_sell_statistics)
        return main.next() as SalesStatisticsActivity
    }

    @Test
    fun byProductThenByDateOverSevenDays() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.rcy_statistics)
        // Row 0 is the header holding the view switch, so the products start at row 1.
        assertEquals(listOf("白菜1", "1", "30.00", "30.00"), list.row(1).texts())
        assertEquals(listOf("白菜2", "1", "12.50", "12.50"), list.row(2).texts())

        list.row(0).findViewById<View>(R.id.tv_type_amount).performClick()
        idle()
        // By date, today's row counts both sales, 2, with a total of 30.00 + 12.50 = 42.50.
        assertEquals(listOf(TimeUtil.getDate(), "2", "42.50", "20.00"), list.row(1).texts())
        screen.findViewById<TabLayout>(R.id.tb_layout).getTabAt(1)!!.select()
        idle()
        // 8 rows means the header plus seven days. Today sits at index 7, so the days run oldest
        // first.
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals(listOf(TimeUtil.getDate(), "2", "42.50", "20.00"), list.row(7).texts())
        val chart = list.row(0).findViewById<LineChart>(R.id.line_chart_view)
        // The chart has one point per day of the seven.
        assertEquals(7, chart.data.dataSets[0].values.size)
    }

    @Test
    fun customRangeTakesPickedDatesAndRefusesStartAfterEnd() {
        val screen = open()
        screen.findViewById<TabLayout>(R.id.tb_layout).getTabAt(3)!!.select()
        screen.tap(R.id.rl_date_select)
        val picker = ShadowDialog.getLatestDialog()
        val year = picker.findViewById<NumberPicker>(R.id.year)
        // Calls NumberPicker's private setValueInternal with notify set to true, so the
        // value-change listener fires as it would on a user scroll. The public setValue does not
        // notify.
        fun turnYear(by: Int) = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(year, year.value + by, true)
        // The end date is selected and moved back a year. The picker starts at today for both
        // dates, as the final label shows, so the end now falls before the start.
        picker.findViewById<View>(R.id.tv_end_date).performClick()
        turnYear(-1)
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast())

        // Puts the end date back, then moves the start date back one year.
        turnYear(1)
        picker.findViewById<View>(R.id.tv_start_date).performClick()
        turnYear(-1)
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        val today = TimeUtil.getDate()
        // Builds last year's label by decrementing the first four characters and keeping the rest.
        // This assumes TimeUtil.getDate() begins with a four-digit year.
        assertEquals("${today.take(4).toInt() - 1}${today.drop(4)} 至 $today", screen.findViewById<TextView>(R.id.tv_date_select).text.toString())
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.rcy_statistics).adapter!!.itemCount)
    }

    @Test
    fun exportChecksTheAddressAndSends() {
        val screen = open()
        screen.tap(R.id.toolbar_save)
        // "BuyPackageDialog" is the tag the export dialog is found by.
        val dialog = screen.dialogView("BuyPackageDialog")
        val email = dialog.findViewById<EditText>(R.id.tv_message)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // An empty address is refused in the app without waiting. idle() is needed only after the
        // later clicks, when the server answers.
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast())
        email.setText("boss@mail")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast())
        email.setText("boss@mail.com")
        // Swaps System.out to capture the line the backend prints for the mail. finally restores
        // the console even if the click throws, so later tests print normally.
        val console = System.out
        // The auto-flushing UTF-8 stream keeps the Chinese subject intact when it is decoded with
        // the same charset for the check below.
        val log = java.io.ByteArrayOutputStream().also { System.setOut(java.io.PrintStream(it, true, "UTF-8")) }
        try {
            dialog.findViewById<View>(R.id.tv_confirm).performClick()
            idle()
        } finally {
            System.setOut(console)
        }
        assertEquals("已发送，请到邮箱查收!", ShadowToast.getTextOfLatestToast())
        assertTrue(log.toString("UTF-8").contains("E-mail to boss@mail.com: 销售统计 ${TimeUtil.getDate()}"))
    }
}

/*
 * Shows accumulated earnings: a header with the total, yesterday's and rate figures, requested
 * once in onInit, and a list of income entries requested for one chosen month. The month lives in
 * time, seeded from TimeUtil with the yyyy-MM pattern. onLoad sends it to
 * UserWalletService.getProfitList and hands the result to ListActivity's onLoadSuccess. Picking a
 * month in the year-month picker rewrites both the tv_time label and time, then calls refresh().
 * Both requests are tied to the activity's destroy through bindUntilDestroy.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.IncomeAdapter
import com.solsarex.saas.easy.bean.wallet.IncomeEntity
import com.solsarex.saas.easy.bean.wallet.ProfitHeadEntity
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.UserWalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TimeUtil

import java.util.Calendar

// 累计收益
class IncomeActivity : ListActivity<IncomeAdapter, IncomeEntity>() {

    lateinit var mPickView: TimePickerView//日期选择器
    private var show: Boolean = true
    var PATERN_MONTH = "yyyy-MM"
    /**
     * Month sent to getProfitList. Each picker confirmation replaces it with the chosen month
     * formatted by PATERN_MONTH, as a four-digit year, a dash and a two-digit month.
     */
    var time: String = TimeUtil.getMonthFirstDay(PATERN_MONTH)
    private var beginDate: String? = TimeUtil.getToday()


    override fun onCreateAdapter(): IncomeAdapter = IncomeAdapter(list)

    /**
     * Only the toolbar, the month selector and the header request are set up here; the list
     * request itself is made in onLoad.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.toolbar_title)
        tvTitle.text = "累计收益"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener{
            finish()
        }

        val tvTime = findViewById<TextView>(R.id.tv_time)
        // The label starts from TimeUtil.getMonth() while the request month starts from time; the
        // two are set separately, and only the picker callback updates both together.
        tvTime.text = TimeUtil.getMonth()
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener{
            showDateDialog()
        }
        getHead()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not read, so every call requests the list for the current value of time.
        UserWalletService.getProfitList(time).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object :HttpObserver<List<IncomeEntity>>(){
            override fun onSucceed(t: List<IncomeEntity>?) {
                onLoadSuccess(t)
            }

        })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_income
    }

    /** 选择时间*/
    private fun showDateDialog() {
        // selectedDate is the current moment and serves as both the initial picker value and the
        // end of the range, so later months cannot be chosen. In Calendar, month index 0 is
        // January, so the range opens at the start of the year set below.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2013, 0, 1)
        mPickView = TimePickerBuilder(this) { date, view ->
            findViewById<TextView>(R.id.tv_time).text = TimeUtil.toString(date.time, "yyyy年MM月")
            // This local time shadows the property, so the explicit this.time assignment is what
            // changes the request month. The label uses a year/month pattern with Chinese units,
            // while the request uses PATERN_MONTH.
            var time = TimeUtil.toString(date.time, PATERN_MONTH)
            this.time = time
            refresh()
        }
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择月份")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build()
        // A new picker is built on every tap and stored in mPickView before show(), so the
        // lateinit field holds a value only after the first tap.
        mPickView.show()
    }

    private fun getHead() {
        UserWalletService.getProfitHead().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object :HttpObserver<ProfitHeadEntity>(){
            override fun onSucceed(t: ProfitHeadEntity?) {
               // Each figure goes through NumberUtils.toStringDecimal. Yesterday's figure gets a
               // leading + and the ratio a trailing %, so a formatted ratio X appears as X%.
               findViewById<TextView>(R.id.tv_money).text = NumberUtils.toStringDecimal( t?.allProfit)
                findViewById<TextView>(R.id.tv_yesterday).text = "+"+ NumberUtils.toStringDecimal(t?.yesterdayProfit)
                findViewById<TextView>(R.id.tv_rate).text = NumberUtils.toStringDecimal(t?.profitRatio) +"%"
            }

        })
    }
}

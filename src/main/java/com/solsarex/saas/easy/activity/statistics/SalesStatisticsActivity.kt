/*
 * Shows sales statistics for a date range in one of two modes held in `type`: 1 lists per-product
 * rows, and 2 lists per-date rows with a line chart of counts or amounts. Date tabs, the custom
 * date picker and the mode switch all update `startDate`, `endDate` or `type`, then call
 * `getSellStatistics` to query through the presenter. `returnSellStatisticsResult` refills the
 * shared lists that the adapter and chart read. `setViewShow` keeps header visibility, column
 * titles and switch placement in step with `type`. The header views are `lateinit` fields bound in
 * `headView`, so `initView` must run before any tab or switch callback.
 */
package com.solsarex.saas.easy.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.SalesStatisticsAdapter
import com.solsarex.saas.easy.bean.StatisticsBean
import com.solsarex.saas.easy.bean.StatisticsBean.StatisticsDetail
import com.solsarex.saas.easy.bean.StatisticsBean.StatisticsSellAmount
import com.solsarex.saas.easy.bean.StatisticsBean.StatisticsSellCount
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.LineChartViewUtil
import com.solsarex.saas.easy.view.dialog.ConfirmETCommonDialog
import kotlinx.android.synthetic.main.activity_sales_statistics.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The `type` values used throughout are 1 and 2, and each toggles layout and column titles in
 * `setViewShow`.
 */
class SalesStatisticsActivity : BaseActivity() {

    companion object {
        /**
         * A null context returns through the elvis before any intent is built. `isAmount` = true
         * opens the screen in mode 2, and false opens it in mode 1.
         */
        fun start(context: Context?, isAmount: Boolean) {
            val intent = Intent(context ?: return, SalesStatisticsActivity::class.java)
            intent.putExtra("object_boolean", isAmount)
            context?.startActivity(intent)
        }
    }

    private lateinit var presenter: SalesStatisticsPresenter
    private lateinit var tbLayoutHv: TabLayout
    private lateinit var tvOne: TextView
    private lateinit var tvTwo: TextView
    private lateinit var tvThree: TextView
    private lateinit var tvFour: TextView
    private lateinit var chartView: LineChart
    private lateinit var llAmountTop: LinearLayout
    private lateinit var flTop: FrameLayout
    private lateinit var flCenter: FrameLayout
    /**
     * The adapter holds the `detailList` instance itself, so clearing and refilling that list,
     * then notifying, is enough to refresh the rows.
     */
    private val adapter: SalesStatisticsAdapter by lazy {
        SalesStatisticsAdapter(detailList)
    }
    private val detailList = mutableListOf<StatisticsDetail>()
    private val sellCountList = mutableListOf<StatisticsSellCount>()
    private val sellAmountList = mutableListOf<StatisticsSellAmount>()
    private val sTitle = arrayOf("今日", "近7天", "近30天", "自定义")
    private val sTitleHv = arrayOf("销售笔数", "销售额(元)")
    /**
     * `startDate` and `endDate` start as today's date string. Every query and export sends them as
     * they stand.
     */
    var startDate = TimeUtil.getDate()
    var endDate = TimeUtil.getDate()
    /**
     * Mode 1 is the per-product list, and mode 2 is the per-date list with a chart. The launch
     * intent may overwrite this in `initView`.
     */
    var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_statistics)
        initView()
        getSellStatistics()
    }

    private fun initView() {
        toolbar_title.text = "销售统计"
        toolbar_back.setOnClickListener { finish() }
        toolbar_save.visibility = View.VISIBLE
        toolbar_save.text = "导出"
        toolbar_save.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_export, 0, 0, 0)
        // The export dialog asks for an address. A null or empty entry only shows a toast, and the
        // dialog stays open.
        toolbar_save.setOnClickListener {
            val dialog = ConfirmETCommonDialog.newInstance(0, null)
            dialog.setRightListener(object : ConfirmETCommonDialog.RightListener {
                override fun onClick(content: String?) {
                    if (content == null || content.isEmpty()) {
                        ToastUtils.show("请输入邮箱")
                    } else {
                        // The export sends the current mode and range, so it matches what is on
                        // screen. The dialog closes only when the observed call succeeds.
                        SalesService.exportSellStatistics(type.toString(), startDate, endDate, content)
                            .observe(this@SalesStatisticsActivity) {
                                ToastUtils.show("已发送，请到邮箱查收!")
                                dialog.dismiss()
                            }
                    }
                }
            })
            dialog.show(supportFragmentManager, "BuyPackageDialog")
        }

        // This reads the extra written by `start`, and a missing extra falls back to mode 1.
        type = if (intent.getBooleanExtra("object_boolean", false)) 2 else 1

        presenter = SalesStatisticsPresenter(this)

        // The first tab is added before the listener is attached, so its automatic selection
        // triggers no query. `onCreate` queries once itself.
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[0]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[1]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[2]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[3]))
        tb_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions 1 and 2 count back 6 and 29 days and include today, which gives 7 and
                // 30 days. Position 3 keeps the previous range and only reveals the custom date
                // row.
                if (tab.position == 0) {
                    startDate = TimeUtil.getDate()
                    endDate = TimeUtil.getDate()
                } else if (tab.position == 1) {
                    startDate = TimeUtil.getPastDate(6)
                    endDate = TimeUtil.getDate()
                } else if (tab.position == 2) {
                    startDate = TimeUtil.getPastDate(29)
                    endDate = TimeUtil.getDate()
                }

                rl_date_select.visibility = if (tab.position == 3) View.VISIBLE else View.GONE

                tv_date_select.text = "$startDate 至 $endDate"
                // `setViewShow` uses header fields bound in `headView`, which is safe here because
                // tabs can only be tapped after `initView` finishes.
                setViewShow()
                getSellStatistics()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        rcy_statistics.layoutManager = LinearLayoutManager(this)
        rcy_statistics.adapter = adapter
        // Reading `headView` inflates the header and binds every `lateinit` header field. Nothing
        // may touch those fields before this line.
        adapter.addHeaderView(headView)
        adapter.type = 1

        rl_date_select.setOnClickListener { showCustomerDateDialog() }
    }

    /**
     * This is a getter, so every read inflates a new header and rebinds the fields. It is read
     * only once, in `initView`.
     */
    private val headView: View
        get() {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_sales_statistics_hv, null)
            llAmountTop = view.findViewById(R.id.ll_amount_top)
            tbLayoutHv = view.findViewById(R.id.tb_layout_hv)
            chartView = view.findViewById(R.id.line_chart_view)
            flTop = view.findViewById(R.id.fl_top)
            flCenter = view.findViewById(R.id.fl_center)
            // The switch goes into the centre slot first, and `setViewShow` below moves it to the
            // top slot when the mode is 2.
            flCenter.addView(switchView)

            tvOne = view.findViewById(R.id.tv_one)
            tvTwo = view.findViewById(R.id.tv_two)
            tvThree = view.findViewById(R.id.tv_three)
            tvFour = view.findViewById(R.id.tv_four)

            chartView.setNoDataText("暂无数据")
            // The count tab is selected when added, before the listener exists, so no chart is
            // drawn at build time. Later switches redraw from the lists the last result left.
            tbLayoutHv.addTab(tbLayoutHv.newTab().setText(sTitleHv[0]), true)
            tbLayoutHv.addTab(tbLayoutHv.newTab().setText(sTitleHv[1]))
            tbLayoutHv.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        showSellCountLineChart(sellCountList)
                    } else {
                        showSellAmountLineChart(sellAmountList)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            })
            setViewShow()
            return view
        }

    /**
     * The query always uses the current fields. Callers must update `type` or the range first.
     */
    fun getSellStatistics() {
        presenter.sellStatistics(type, startDate, endDate)
    }

    /**
     * A null result is ignored, and the previous data stays. Null sublists leave their list empty,
     * because every list is cleared first.
     */
    fun returnSellStatisticsResult(t: StatisticsBean?) {
        t?.let {
            detailList.clear()
            it.list?.let { list -> detailList.addAll(list) }

            sellCountList.clear()
            sellAmountList.clear()
            it.sell_count?.let { list -> sellCountList.addAll(list) }
            it.sell_amount?.let { list -> sellAmountList.addAll(list) }
            // The chart is only redrawn in mode 2, where it is visible. The header tab picks which
            // series is shown: position 0 is counts, and any other position is amounts.
            if (type != 1) {
                if (tbLayoutHv.selectedTabPosition == 0) {
                    showSellCountLineChart(sellCountList)
                } else {
                    showSellAmountLineChart(sellAmountList)
                }
            }

            // The adapter gets the mode with each refresh, so rows and columns switch together.
            adapter.type = type
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This getter inflates a new switch on each read, and the new switch gets its own click
     * listeners. `setSwitchViewAttr` styles it from the current `type`, so a fresh copy always
     * shows the right selection.
     */
    private val switchView: View
        get() {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_sell_statistics_switch, null)
            val tvTypeProduct = view.findViewById<TextView>(R.id.tv_type_product)
            val tvTypeAmount = view.findViewById<TextView>(R.id.tv_type_amount)
            setSwitchViewAttr(tvTypeProduct, tvTypeAmount)

            tvTypeProduct.setOnClickListener(View.OnClickListener {
                // Tapping the already-active mode does nothing, which avoids a repeat query.
                if (type == 1) return@OnClickListener
                type = 1
                setSwitchViewAttr(tvTypeProduct, tvTypeAmount)
                setViewShow()
                getSellStatistics()
            })
            tvTypeAmount.setOnClickListener(View.OnClickListener {
                if (type == 2) return@OnClickListener
                type = 2
                setSwitchViewAttr(tvTypeProduct, tvTypeAmount)
                setViewShow()
                getSellStatistics()
            })
            return view
        }

    /**
     * All header parts depend on `type`: the summary row, chart tabs, chart and top slot show only
     * in mode 2. The centre slot is made visible and holds the switch only in mode 1.
     */
    private fun setViewShow() {
        llAmountTop.visibility = if (type == 1) View.GONE else View.VISIBLE
        tbLayoutHv.visibility = if (type == 1) View.GONE else View.VISIBLE
        chartView.visibility = if (type == 1) View.GONE else View.VISIBLE
        flTop.visibility = if (type == 1) View.GONE else View.VISIBLE
        flCenter.visibility = View.VISIBLE
        if (type == 1) {
            // One slot is emptied and the other is filled only if empty, so exactly one switch
            // stays in the header after each call.
            flTop.removeAllViews()
            if (flCenter.childCount == 0) {
                flCenter.addView(switchView)
            }
        } else {
            flCenter.removeAllViews()
            if (flTop.childCount == 0) {
                flTop.addView(switchView)
            }
        }

        // The first column has a weight of 1 in mode 1 and 0.8 in mode 2, so the product-name
        // column is wider than the date column.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.weight = if (type == 1) 1f else 0.8f
        tvOne.layoutParams = params
        tvOne.paint.isFakeBoldText = type == 1
        tvOne.text = if (type == 1) "商品名称" else "日期"
        tvTwo.text = if (type == 1) "销量" else "销售笔数"
        tvThree.text = if (type == 1) "均价" else "销售额"
        tvFour.text = if (type == 1) "销售额" else "销售欠款"
    }

    /**
     * The active mode gets white text on the rounded background, and the other mode gets the
     * `color_26` text with no background, which is resource 0.
     */
    private fun setSwitchViewAttr(tvTypeProduct: TextView, tvTypeAmount: TextView) {
        tvTypeProduct.setTextColor(ContextCompat.getColor(this,
            if (type == 1) R.color.color_white else R.color.color_26))
        tvTypeProduct.setBackgroundResource(if (type == 1) R.drawable.shape_rec_26_r14 else 0)

        tvTypeAmount.setTextColor(ContextCompat.getColor(this,
            if (type == 1) R.color.color_26 else R.color.color_white))
        tvTypeAmount.setBackgroundResource(if (type == 1) 0 else R.drawable.shape_rec_26_r14)
    }

    /**
     * Each point's x value is its index in the list, and its y value is the parsed count. For
     * example, two entries give x values 0 and 1. A missing date becomes an empty label, so labels
     * stay aligned with points.
     */
    private fun showSellCountLineChart(sellCount: List<StatisticsSellCount>) {
        val mEntries = ArrayList<Entry>()
        val strs = ArrayList<String>()
        for (i in sellCount.indices) {
            mEntries.add(Entry(i.toFloat(), NumberUtils.toFloat(sellCount[i].count)))
            strs.add(sellCount[i].date ?: "")
        }
        LineChartViewUtil.setLineChartData(this, chartView, mEntries, strs, 1)
    }

    /**
     * This mirrors the count chart but plots `amount`, and it passes 2 instead of 1 as the last
     * argument.
     */
    private fun showSellAmountLineChart(sellCount: List<StatisticsSellAmount>) {
        val mEntries = ArrayList<Entry>()
        val strs = ArrayList<String>()
        for (i in sellCount.indices) {
            mEntries.add(Entry(i.toFloat(), NumberUtils.toFloat(sellCount[i].amount)))
            strs.add(sellCount[i].date ?: "")
        }
        LineChartViewUtil.setLineChartData(this, chartView, mEntries, strs, 2)
    }

    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mPickView: TimePickerView
    /**
     * Which picker field is being edited: 0 is the start date and 1 is the end date.
     * `showCustomerDateDialog` resets it to 0.
     */
    var mCustomerDateIndex: Int = 0
    lateinit var mStartLine: View
    lateinit var mEndLine: View

    private fun showCustomerDateDialog() {
        // The arrow flips up while the picker is open. The dismiss listener below flips it back
        // down.
        tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null,
            ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        mCustomerDateIndex = 0
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { date: Date, v: View ->
        }
        ).setLayoutRes(R.layout.dialog_date_select, CustomListener { v: View ->
            mDateConfirmView = v.findViewById(R.id.tv_confirm)
            mDateCancelView = v.findViewById(R.id.tv_cancel)
            mTvStart = v.findViewById(R.id.tv_start_date)
            mTvEnd = v.findViewById(R.id.tv_end_date)
            mStartLine = v.findViewById(R.id.line_start)
            mEndLine = v.findViewById(R.id.line_end)
            // Both fields open on today's date, not on the range currently applied.
            mTvStart.text = TimeUtil.getDate()
            mTvEnd.text = TimeUtil.getDate()
            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
            // Choosing the other field moves the highlight to it, and reloads the picker wheel
            // with that field's date so later scrolling edits it.
            mTvStart.setOnClickListener { v1: View? ->
                if (mCustomerDateIndex != 0) {
                    mCustomerDateIndex = 0
                    mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                    mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                    mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                }
            }
            mTvEnd.setOnClickListener { v12: View? ->
                if (mCustomerDateIndex != 1) {
                    mCustomerDateIndex = 1
                    mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                    mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                    mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                }
            }
            mDateConfirmView.setOnClickListener { v13: View? ->
                val starTime = mTvStart.text.toString()
                val endTime = mTvEnd.text.toString()
                val longStarTime = TimeUtil.dateStr2Stamp(starTime)
                val longEndTime = TimeUtil.dateStr2Stamp(endTime)
                // The comparison uses the parsed timestamps. Equal dates are allowed, which means
                // a single day. A start after the end keeps the dialog open.
                if (longStarTime > longEndTime) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@setOnClickListener
                }
                mPickView.dismiss()
                // The range is only committed on confirm. Cancelling leaves the previous range and
                // the chosen tab unchanged.
                startDate = starTime
                endDate = endTime
                tv_date_select.text = "$startDate 至 $endDate"
                getSellStatistics()
            }
            mDateCancelView.setOnClickListener { v12: View? -> mPickView.dismiss() }
        }).setTimeSelectChangeListener { date: Date ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val selectDate = sdf.format(date)
            when (mCustomerDateIndex) {
                0 -> mTvStart.text = selectDate
                else -> mTvEnd.text = selectDate
            }
        }.setOutSideCancelable(false).build()
        mPickView.setOnDismissListener {
            tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null)
        }
        mPickView.show()
    }

}

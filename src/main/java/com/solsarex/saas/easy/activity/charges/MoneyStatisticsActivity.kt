/*
 * Shows money totals and a per-account list for a chosen date range. Tapping a preset item in
 * ll_date sets startDate and endDate and calls getList, which fetches amounts from ChargeService
 * and refills the adapter and the three total labels. The last item instead opens a picker dialog
 * where the user edits the start and end dates in turn and then confirms a range. startDate and
 * endDate are the shared state that every fetch reads, and the dialog's lateinit views are bound
 * anew each time the dialog is built. Tapping a list row opens ChangeListActivity for that
 * account.
 */
package com.solsarex.saas.easy.activity.charges

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.MoneyStatisticsBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView
import kotlinx.android.synthetic.main.activity_money_statistics.*
import java.text.SimpleDateFormat

/**
 * 功能：资金统计
 */
class MoneyStatisticsActivity : BaseActivity() {


    /**
     * The range sent with each request; both start from TimeUtil.getDate(), so the first load in
     * onCreate uses that single day.
     */
    private var startDate = TimeUtil.getDate()
    private var endDate = TimeUtil.getDate()
    /**
     * Which dialog field the wheel edits: 0 for start, 1 for end. It is reset to 0 whenever the
     * dialog opens.
     */
    private var mCustomerDateIndex = 0
    /**
     * Assigned in showCustomerDateDialog, and the view fields below are bound in its layout
     * callback, so touching any of them before the dialog is first built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPickView: TimePickerView
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    private val adapter by lazy {
        MoneyStatisticsAdapter()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_statistics)
        UiUtils.setStatusBarColor(this, R.color.color_2a)
        UiUtils.setNativeLightStatusBar(this, false)

        iv_back.setOnClickListener { this.finish() }


        // Listeners are set only on RoundTextView children, and the child's position decides the
        // range; the last position opens the custom dialog instead of loading directly.
        for (i in 0 until ll_date.childCount) {
            val childAt = ll_date.getChildAt(i)
            if (childAt is RoundTextView) {
                childAt.setOnClickListener {
                    if (i == ll_date.childCount - 1) {
                        //自定义日期
                        showCustomerDateDialog(childAt, true)
                    } else {
                        //设定时间
                        tv_time.visibility = View.GONE
                        // Presets hide the custom-range label and move the highlight to the tapped
                        // item before fetching.
                        resetDateItemBackground(childAt)
                        // Only indices 0, 2, 4 and 6 change the dates; a RoundTextView at any
                        // other non-last index keeps the previous range but still highlights and
                        // reloads.
                        when (i) {
                            0 -> {
                                //今日
                                startDate = TimeUtil.getDate()
                                endDate = TimeUtil.getDate()
                            }
                            2 -> {
                                //昨日
                                startDate = TimeUtil.getYesteday()
                                endDate = TimeUtil.getYesteday()
                            }

                            4 -> {
                                //本周
                                startDate = TimeUtil.getFirstDayOfWeek()
                                endDate = TimeUtil.getLastDayOfWeek()
                            }
                            6 -> {
                                //本月
                                startDate = TimeUtil.getFirstDayOfMonth()
                                endDate = TimeUtil.getLastDayOfMonth()
                            }
                        }
                        getList()
                    }

                }
            }

        }

        rv_data.adapter = adapter
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.setHasFixedSize(true)
        rv_data.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_dd))
                .size(UiUtils.dp2px(1f))
                .build())
        // Rows are cast to MoneyStatisticsBean; the account name and account_id go to the change
        // list as the "name" and "id" extras.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ChangeListActivity::class.java).apply {
                putExtra("name", (adapter.data[position] as MoneyStatisticsBean).name)
                putExtra("id", (adapter.data[position] as MoneyStatisticsBean).account_id)
            })
        }

        // Initial load with the default range.
        getList()
    }

    /**
     * Requests the range currently held in startDate and endDate; the observe callback clears the
     * list before adding, so repeated taps replace rows rather than accumulate them.
     */
    private fun getList() {
        ChargeService.getAmountList(startDate, endDate)
                .observe(this) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    // When the response or its list is null, the list stays cleared, while the
                    // totals below are still rewritten from the possibly null fields through
                    // toNumber.
                    it?.list?.let {
                        adapter.addData(it)
                    }
                    // Each label is HTML: the bold, coloured number, then a line break, then the
                    // caption.
                    tv_income.text = Html.fromHtml("<font color='#2f2f2f' size='32px'><b>${it?.total_in_amount.toNumber()}</b></font><br>总收入")
                    tv_cost.text = Html.fromHtml("<font color='#2f2f2f' size='32px'><b>${it?.total_out_amount.toNumber()}</b></font><br>总支出")
                    tv_count.text = Html.fromHtml("<font color='#ee5239' size='32px'><b>${it?.total_summary.toNumber()}</b></font><br>总结余")
                }
    }

    /**
     * 重置时间区域(类似日期，本周)的背景颜色
     */
    private fun resetDateItemBackground(view: RoundTextView) {
        // Clears every RoundTextView to transparent first, so only the passed view keeps the
        // highlight colour; requestLayout is called after each change to the delegate's colour.
        for (i in 0 until ll_date.childCount) {
            val childAt = ll_date.getChildAt(i)
            if (childAt is RoundTextView) {
                childAt.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
                childAt.requestLayout()
            }
        }
        view.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_26)
        view.requestLayout()
    }

    /**
     * 自定义时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun showCustomerDateDialog(view: RoundTextView?, isShowTime: Boolean) {
        // The arrow on tv_time points up while the dialog is open, and the dismiss listener below
        // turns it back down.
        tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // Starts in start-date mode to match the initial highlight set in the layout callback.
        mCustomerDateIndex = 0
        // The built-in select callback is empty; the range is taken from the custom confirm button
        // instead.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ ->


        })
                .setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
                    mDateConfirmView = v.findViewById(R.id.tv_confirm)
                    mDateCancelView = v.findViewById(R.id.tv_cancel)
                    mTvStart = v.findViewById(R.id.tv_start_date)
                    mTvEnd = v.findViewById(R.id.tv_end_date)
                    mStartLine = v.findViewById(R.id.line_start)
                    mEndLine = v.findViewById(R.id.line_end)
                    // The fields show the current range, so confirming without changes keeps it.
                    mTvStart.text = startDate
                    mTvEnd.text = endDate
                    mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                    mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))

                    // Switching fields swaps the highlight colours and moves the wheel to that
                    // field's date, parsed back from its text. Tapping the field that is already
                    // active does nothing.
                    mTvStart.setOnClickListener {
                        if (mCustomerDateIndex != 0) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                            mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                        }
                    }
                    mTvEnd.setOnClickListener {
                        if (mCustomerDateIndex != 1) {
                            mCustomerDateIndex = 1
                            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                            mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                        }
                    }
                    mDateConfirmView.setOnClickListener {
                        val tmpStartDate = mTvStart.text.toString()
                        val tmpEndDate = mTvEnd.text.toString()
                        // Compares the stamps of both strings. An equal start and end passes, so a
                        // one-day range is allowed; a start later than the end shows a toast and
                        // keeps the dialog open.
                        if (TimeUtil.dateStr2Stamp(tmpStartDate) > TimeUtil.dateStr2Stamp(tmpEndDate)) {
                            ToastUtils.show("开始时间不能大于结束时间")
                        } else {
                            mPickView.dismiss()
                            startDate = tmpStartDate
                            endDate = tmpEndDate

                            // Only here are tv_time shown and the last item highlighted; the sole
                            // caller passes true together with the tapped item.
                            if (isShowTime) {
                                tv_time.visibility = View.VISIBLE
                                view?.let {
                                    resetDateItemBackground(it)
                                }
                            }

                            // The label reads the start date, 至, then the end date, and the list
                            // reloads with the new range.
                            tv_time.text = "$startDate 至 $endDate"
                            getList()
                        }
                    }

                    // Cancel drops any wheel edits and leaves startDate and endDate untouched.
                    mDateCancelView.setOnClickListener { mPickView.dismiss() }

                })
                .setTimeSelectChangeListener { date ->
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val time = sdf.format(date)
                    // As the wheel turns, the date formatted as yyyy-MM-dd is written into the
                    // active field, so the fields always hold what confirm will use.
                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = time
                    } else {
                        mTvEnd.text = time
                    }
                }
                .setOutSideCancelable(false)
                .build()

        // Restores the downward arrow whenever the dialog closes, whether by confirm or by cancel.
        mPickView.setOnDismissListener { tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null) }

        mPickView.show()
    }

}

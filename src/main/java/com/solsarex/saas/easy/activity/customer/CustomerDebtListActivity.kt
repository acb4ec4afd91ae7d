/*
 * An activity that shows a paged, pull-to-refresh list of customers who owe money, filtered by the
 * search box and a date range. Four tabs set the range. The fourth tab reveals a label that opens
 * a picker dialog for a custom range. A text change, a selection of one of the first three tabs,
 * or a confirmed custom range each call onLoad(false). onLoad reads the shared startDate, endDate
 * and search text, requests a page from CustomerService, fills the summary labels and passes the
 * result to the base class through onLoadSuccess.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.OwedCustomerBean
import com.solsarex.saas.easy.bean.OwedCustomerListBean
import com.solsarex.saas.easy.common.base.activity.PullToRefreshActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_customer_debt_list.*

import java.text.SimpleDateFormat

class CustomerDebtListActivity :PullToRefreshActivity<OwedCustomerListAdapter, OwedCustomerListBean>(){
    /**
     * Tells the picker which field its wheel edits: 0 is the start field and 1 is the end field.
     * Taps on those fields set it, and the time-change listener reads it.
     */
    var mCustomerDateIndex = 0
    var startDate = TimeUtil.getDate()
    var endDate = TimeUtil.getDate()
    private val sTitle = arrayOf("今日", "近7天", "近30天", "自定义")
    /**
     * These views are assigned only inside the setLayoutRes callback of showCustomerDateDialog, so
     * reading them before the dialog is first built throws UninitializedPropertyAccessException.
     */
    lateinit var mPickView: TimePickerView
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View

    override fun getContentResId(): Int {
        return R.layout.activity_customer_debt_list
    }

    override fun onCreateAdapter(): OwedCustomerListAdapter {
        return OwedCustomerListAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar_title.text = "客户欠款明细"
        toolbar_back.setOnClickListener {finish()}
        et_search.hint = "搜索客户名称"
        // Every edit to the search text starts a fresh first-page request.
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                onLoad(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The tabs are added in the order 0 to 3, and onTabSelected relies on that order to pick a
        // range.
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[0]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[1]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[2]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[3]))
        tb_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabSelected(p0: TabLayout.Tab) {
                // getPastDate(6) through today covers 7 days, and getPastDate(29) through today
                // covers 30. For example, if today is the 10th, tab 1 gives the 4th to the 10th.
                // Tab 3 keeps the previous range, so the label shows the old dates until a custom
                // range is confirmed.
                if (p0.position == 0){
                    startDate = TimeUtil.getDate()
                    endDate = TimeUtil.getDate()
                }else if (p0.position == 1){
                    startDate = TimeUtil.getPastDate(6)
                    endDate = TimeUtil.getDate()
                }else if (p0.position == 2){
                    startDate = TimeUtil.getPastDate(29)
                    endDate = TimeUtil.getDate()
                }
                rl_date_select.visibility = if (p0.position == 3) View.VISIBLE else View.GONE
                tv_date_select.text = "$startDate 至 $endDate"

                // The custom tab waits for the user to pick a range
                if (p0.position != 3){
                    onLoad(false)
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })

        tv_date_select.setOnClickListener {showCustomerDateDialog()}

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset comes from the base list state, and setStart stores it on the result so
        // the base class can tell a refresh from an appended page.
        val start = listData.getPageStart(isLoadMore)
        CustomerService.getCustomOwedList(et_search.text.toString(), startDate, endDate, start)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OwedCustomerBean>() {
                override fun onSucceed(t: OwedCustomerBean?) {
                    t?.apply { 
                        setStart(start)
                        tv_owed_amount.text = "合计欠款：¥${NumberUtils.toStringDecimal(t.total?.owed_amount)}"
                        tv_owed_customer_count.text = "客户数：${t.total?.custom_count}"
                        tv_owed_count.text = "笔数：${t.total?.order_count}"
                        onLoadSuccess(this)
                    }
                }

                // Hands this activity to the observer as its IPageView.
                override fun showPageView(): IPageView {
                    return this@CustomerDebtListActivity
                }

            })
    }

    /**
     * 客户欠款时间选择
     */
    private fun showCustomerDateDialog() {
        tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // 时间选择器
        mCustomerDateIndex = 0
        // The select callback is empty. Wheel changes reach the fields through the time-change
        // listener, and a range is only applied when the user confirms.
        mPickView = TimePickerBuilder(this) { _, _ ->

        }.setLayoutRes(R.layout.dialog_date_select) {
            mDateConfirmView = it!!.findViewById(R.id.tv_confirm)
            mDateCancelView = it.findViewById(R.id.tv_cancel)
            mTvStart = it.findViewById(R.id.tv_start_date)
            mTvEnd = it.findViewById(R.id.tv_end_date)
            mStartLine = it.findViewById(R.id.line_start)
            mEndLine = it.findViewById(R.id.line_end)
            // Both fields start at today's date, whatever range is currently applied.
            mTvStart.text = TimeUtil.getDate()
            mTvEnd.text = TimeUtil.getDate()
            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
            // Tapping the start field makes it active, and setDate moves the wheel to the date
            // shown in that field so the wheel and field match.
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
            // This mirrors the start-field handler for the end field.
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

                val startTime = mTvStart.text.toString()
                val endTime = mTvEnd.text.toString()
                // Equal timestamps pass this check, so a one-day range is allowed. Only a start
                // later than the end is rejected, and the dialog stays open when that happens.
                if (TimeUtil.dateStr2Stamp(startTime) > TimeUtil.dateStr2Stamp(endTime)){
                    ToastUtils.show("开始时间不能大于结束时间")
                }else{
                    mPickView.dismiss()
                    startDate = startTime
                    endDate = endTime
                    tv_date_select.text = "$startDate 至 $endDate"
                    onLoad(false)
                }
            }
            mDateCancelView.setOnClickListener { mPickView.dismiss() }
        }.setTimeSelectChangeListener {
            // Each wheel movement is written as yyyy-MM-dd into whichever field mCustomerDateIndex
            // marks as active.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.format(it)
            if (mCustomerDateIndex == 0)
                mTvStart.text = date
            else
                mTvEnd.text = date
        }.setOutSideCancelable(false).build()
        mPickView.setOnDismissListener {
            tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null)
        }
        mPickView.show()
    }

    companion object {
        fun start(context: Context?) {
            // A null context returns early, so no activity is started.
            val intent = Intent(context ?: return, CustomerDebtListActivity::class.java)
            context?.startActivity(intent)
        }
    }

}

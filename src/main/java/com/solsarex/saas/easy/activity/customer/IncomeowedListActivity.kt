/*
 * Shows a paged, pull-to-refresh list of payments received on owed balances, filtered by a
 * customer-name search and a date range. Four tabs (today, last 7 days, last 30 days, custom) set
 * the range. The first three write startDate/endDate and reload at once. Custom only reveals a
 * date row, whose click opens a two-field picker dialog. Every reload goes through onLoad, which
 * sends the search text, dates and page start to CustomerService, fills the summary totals and
 * hands the result to onLoadSuccess.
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
import com.bigkoo.pickerview.listener.CustomListener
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

class IncomeowedListActivity : PullToRefreshActivity<IncomeowedListAdapter, OwedCustomerListBean>() {
    /**
     * Both dates start at today, matching tab 0, and are read by every onLoad call. Only the tab
     * listener and the dialog's confirm button change them.
     */
    private var startDate = TimeUtil.getDate()
    private var endDate = TimeUtil.getDate()
    /**
     * Tells which dialog field the wheel edits: 0 for the start date, 1 for the end date.
     */
    private var mCustomerDateIndex = 0
    /**
     * These lateinit views are assigned only in customLayout, when the dialog is built. Touching
     * them before showCustomerDateDialog has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mPickView: TimePickerView
    private lateinit var mTvEnd: TextView
    private lateinit var mTvStart: TextView
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View
    private lateinit var mStartLine: View
    private lateinit var mEndLine: View

    /**
     * The order matters because onTabSelected picks the range by tab position: 0 today, 1 last 7
     * days, 2 last 30 days, 3 custom.
     */
    private val sTitle = arrayOf("今日", "近7天", "近30天", "自定义")

    companion object {
        fun start(context: Context?) {
            // A null context returns before any Intent is built, so the later safe call always
            // sees a non-null context.
            val intent = Intent(context ?: return, IncomeowedListActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun getContentResId(): Int {
        return R.layout.activity_customer_debt_list
    }

    override fun onCreateAdapter(): IncomeowedListAdapter {
        return IncomeowedListAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {

        toolbar_title.text = "收历史欠款"

        toolbar_back.setOnClickListener { finish() }

        et_search.hint = "搜索客户名称"
        // Every text change reloads the first page, so each keystroke sends a new request with the
        // current text.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onLoad(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tb_layout.addTab(tb_layout.newTab().setText(sTitle[0]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[1]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[2]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[3]))

        tb_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // getPastDate(6) plus today gives a 7-day range counting both ends, and 29 gives 30
            // days. Position 3 leaves the dates unchanged and skips the load, which waits for the
            // dialog's confirm.
            override fun onTabSelected(tab: TabLayout.Tab) {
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

                // On the custom tab this label first shows whichever range was active before the
                // switch.
                tv_date_select.text = "$startDate 至 $endDate"
                if (tab.position != 3) {
                    onLoad(false)
                }
            }
        })

        tv_date_select.setOnClickListener {
            showCustomerDateDialog()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The same start value is stored on the response with setStart before onLoadSuccess runs,
        // so the result is tied to the page it was requested for.
        val start = listData.getPageStart(isLoadMore)
        CustomerService.getReceiptList(et_search.text.toString(), startDate, endDate, start)
                .compose(ResponseTransformer.transform<OwedCustomerBean>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwedCustomerBean>() {
                    override fun showPageView(): IPageView {
                        return this@IncomeowedListActivity
                    }

                    override fun onSucceed(t: OwedCustomerBean?) {
                        // A null body leaves the totals and the list as they were, and
                        // onLoadSuccess is not called.
                        t?.let {
                            it.setStart(start)
                            tv_owed_amount.text = "合计收款：¥${NumberUtils.toStringDecimal(it.total?.amount)}"
                            tv_owed_customer_count.text = "客户数：${it.total?.custom_count}"
                            tv_owed_count.text = "笔数：${it.total?.order_count}"
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    private fun showCustomerDateDialog() {
        // The up triangle marks the dialog as open, and the dismiss listener below turns it back
        // down.
        tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // Each opening of the dialog starts with the start-date field active.
        mCustomerDateIndex = 0
        //时间选择器
        mPickView = TimePickerBuilder(this, { date, _ -> }).setLayoutRes(R.layout.dialog_date_select, object : CustomListener {
            override fun customLayout(v: View) {
                mDateConfirmView = v.findViewById(R.id.tv_confirm)
                mDateCancelView = v.findViewById(R.id.tv_cancel)
                mTvStart = v.findViewById(R.id.tv_start_date) as TextView
                mTvEnd = v.findViewById(R.id.tv_end_date) as TextView
                mStartLine = v.findViewById(R.id.line_start)
                mEndLine = v.findViewById(R.id.line_end)

                // Both fields reset to today on every opening rather than showing the current
                // startDate/endDate.
                mTvStart.text = TimeUtil.getDate()
                mTvEnd.text = TimeUtil.getDate()

                // The active field gets color_26 text and underline, and the inactive one gets
                // color_2f text with a color_d1 line. The click handlers below swap these.
                mTvStart.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                mStartLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                mTvEnd.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_2f))
                mEndLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_d1))

                mTvStart.setOnClickListener {
                    if (mCustomerDateIndex != 0) {
                        mCustomerDateIndex = 0
                        mTvStart.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                        mStartLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                        mTvEnd.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_2f))
                        mEndLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_d1))
                        // The wheel moves to the date already in the chosen field, so scrolling
                        // continues from that value instead of the last field's.
                        mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                    }
                }

                mTvEnd.setOnClickListener {
                    if (mCustomerDateIndex != 1) {
                        mCustomerDateIndex = 1
                        mTvEnd.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                        mEndLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_26))
                        mTvStart.setTextColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_2f))
                        mStartLine.setBackgroundColor(ContextCompat.getColor(this@IncomeowedListActivity, R.color.color_d1))
                        mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                    }
                }

                mDateConfirmView.setOnClickListener {
                    val start = mTvStart.text.toString()
                    val end = mTvEnd.text.toString()
                    // Dates are compared as timestamps. Equal dates pass, giving a one-day range.
                    // A start after the end shows a toast and keeps the dialog open.
                    val time1 = TimeUtil.dateStr2Stamp(start)
                    val time2 = TimeUtil.dateStr2Stamp(end)
                    if (time1 > time2) {
                        ToastUtils.show("开始时间不能大于结束时间")
                        return@setOnClickListener
                    }

                    mPickView.dismiss()

                    // The shared range changes only here on confirm, so cancelling leaves the list
                    // and its label untouched.
                    startDate = start
                    endDate = end
                    tv_date_select.text = "$startDate 至 $endDate"
                    onLoad(false)
                }
                mDateCancelView.setOnClickListener { mPickView.dismiss() }
            }
        }).setTimeSelectChangeListener { date ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dateStr = sdf.format(date)
            if (mCustomerDateIndex == 0) {
                mTvStart.text = dateStr
            } else {
                mTvEnd.text = dateStr
            }
        }.setOutSideCancelable(false).build()

        // Runs on every dismissal, whether from confirm or cancel, and restores the down triangle
        // set in the layout.
        mPickView.setOnDismissListener { tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null) }
        mPickView.show()
    }
}

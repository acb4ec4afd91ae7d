/*
 * A payment-detail screen that loads a date-ranged, optionally account-filtered payment list from
 * PayService and shows it grouped under sticky date headers. The date chips, the custom date
 * dialog, the account panel, pull-to-refresh, a bus event and onResume all update startDate,
 * endDate or accountId and then call getList. getList flattens the grouped response into one list
 * for the adapter. The account panel (ll_type) toggles open and closed, and the back button closes
 * it before it finishes the screen.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.AccountAdapter
import com.solsarex.saas.easy.activity.customer.CustomerReceiptsDetailActivity
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.adapter.ScanCashierPaymentGroupAdapter
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.PaymentDetailsEntity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.changeIconColor
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.PayService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_scan_cashier_detail.*

import rx.bus.Bus

class ScanCashierDetailActivity : BaseActivity() {

    private val chargeListGroupAdapter: ScanCashierPaymentGroupAdapter by lazy { ScanCashierPaymentGroupAdapter(this) }
    private val accountAdapter: AccountAdapter by lazy { AccountAdapter(this) }
    /**
     * "0" means no account filter: getList sends null for it. This field changes only when an
     * account row is tapped.
     */
    private var accountId: String? = "0"

    /**
     * Both dates start as the value of TimeUtil.getDate(). The custom dialog writes them in
     * yyyy-MM-dd form, and TimeUtil.str2Calendar parses them back.
     */
    var startDate: String = TimeUtil.getDate()
    var endDate: String = TimeUtil.getDate()
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View
    private lateinit var mTvStart: TextView
    private lateinit var mTvEnd: TextView
    private lateinit var mEndLine: View
    private lateinit var mStartLine: View
    /**
     * Picks which dialog field the picker edits: 0 is the start date and 1 is the end date.
     */
    private var mCustomerDateIndex = 0
    /**
     * Rebuilt on every call to showCustomerDateDialog. The lateinit views above are assigned only
     * inside its layout callback, so they exist only once a dialog has been built.
     */
    private lateinit var mPickView: TimePickerView


    companion object {
        fun start(context: Activity) =
                context.startActivity(Intent(context, ScanCashierDetailActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_cashier_detail)
        initView()
    }

    private fun initView() {
        UiUtils.setStatusBarColor(this, R.color.color_2a)
        UiUtils.setNativeLightStatusBar(this, false)
        tv_pay_type.text = "支付方式"
        // While the account panel is open, back closes the panel instead of the screen.
        iv_back.setOnClickListener {
            if (ll_type.visibility == View.GONE) {
                finish()
            } else {
                controlAccountTypeView()
            }
        }
        tv_pay_type.setOnClickListener {
            controlAccountTypeView()
        }
        ll_type.setOnClickListener {
            controlAccountTypeView()
        }
        tv_time.setOnClickListener {
            showCustomerDateDialog(null, false)
        }

        // Only RoundTextView children of ll_date get listeners. Indices 0, 2, 4 and 6 map to
        // preset ranges, and the last child opens the custom range dialog. A RoundTextView at any
        // other index only hides tv_time, highlights itself and reloads the current range.
        for (i in 0 until ll_date.childCount) {
            val v = ll_date.getChildAt(i)
            if (v is RoundTextView) {
                v.setOnClickListener {
                    if (i == ll_date.childCount - 1) {
                        showCustomerDateDialog(v, true)
                    } else {
                        // A preset range hides the custom range label that the dialog showed.
                        tv_time.visibility = View.GONE
                        resetDateItemBackground(v)
                        when (i) {
                            0 -> {
                                startDate = TimeUtil.getDate()
                                endDate = TimeUtil.getDate()
                            }
                            2 -> {
                                startDate = TimeUtil.getYesteday()
                                endDate = TimeUtil.getYesteday()
                            }
                            4 -> {
                                startDate = TimeUtil.getFirstDayOfWeek()
                                endDate = TimeUtil.getLastDayOfWeek()
                            }
                            6 -> {
                                startDate = TimeUtil.getFirstDayOfMonth()
                                endDate = TimeUtil.getLastDayOfMonth()
                            }
                        }
                        getList()
                    }
                }
            }
        }

        rv_account.adapter = accountAdapter
        rv_account.layoutManager = LinearLayoutManager(this)
        rv_account.setHasFixedSize(true)
        rv_account.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_dd))
                .size(UiUtils.dp2px(1f))
                .build())

        // Single selection: every row is unchecked, then the tapped row is checked. Its id and
        // name drive the filter and the header label, then the panel closes and the list reloads.
        accountAdapter.setOnItemClickListener { _, view, position ->
            accountAdapter.data.forEach { it.isChecked = false }
            (accountAdapter.getItem(position) as AccountBean?)?.isChecked = true
            accountAdapter.notifyDataSetChanged()
            accountId = (accountAdapter.getItem(position) as AccountBean?)?.account_id
            tv_pay_type.text = (accountAdapter.getItem(position) as AccountBean?)?.name
            controlAccountTypeView()

            getList()
        }


        val headersDecoration = StickyRecyclerHeadersDecoration(chargeListGroupAdapter)
        rv_data.addItemDecoration(headersDecoration)
        // Pull-to-refresh is on and load-more is off, so every load replaces the whole range in
        // one request.
        rv_data.normalSetting(LinearLayoutManager(this), chargeListGroupAdapter, swipe = true, loadMore = false)
        rv_data.setDefaultOnRefreshListener {
            // Refresh passes loading=false to observe, unlike the other triggers, which use the
            // default true.
            getList(false)
        }

        // Only order_type "4" and "7" open a detail screen; a tap on any other type does nothing.
        chargeListGroupAdapter.onItemClickListener = {
            when (it.order_type) {
                "4" -> OrderDetailActivity.startActivity(this, it.deal_id, false)
                "7" -> CustomerReceiptsDetailActivity.start(this, it.deal_id)
            }
        }
        // Another screen posting MODIFY_COST makes this list reload. The subscription is bound to
        // this activity through with(this).
        Bus.get().with(this).take(BusConstants.MODIFY_COST).subscribe {
            getList()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also performs the first load, because onResume follows onCreate.
        getList()
    }

    private fun getList(loading: Boolean = true) {
        // Maps the selected account id to the request value. For example, "0" sends null (no
        // filter), "2" sends "1" and "3" sends "2". Every other id, including the "11" row, sends
        // "12".
        PayService.getPaymentList(startDate, endDate, when (accountId) {
            "0" -> null
            "2" -> "1"
            "3" -> "2"
            else -> "12"
        }).observe(this, loading) {
            // A null response still updates the label, passing a null total_amount to
            // NumberUtils.toString.
            tv_total_amount.text = "¥ ${NumberUtils.toString(it?.total_amount)}"
            val list = mutableListOf<PaymentDetailsEntity>()
            // The response holds date groups. Each child item is stamped with its group's date in
            // local_date before the groups are merged into one flat list, which keeps the date for
            // the sticky headers.
            it?.list?.forEach { entity ->
                entity.list?.forEach { it.local_date = entity.date }
                entity.list?.let { list.addAll(it) }
            }
            chargeListGroupAdapter.addAll(list.toList(), true)

        }
    }

    /**
     * Clears the background of every RoundTextView chip, then highlights the given one.
     * requestLayout follows each delegate background change.
     */
    fun resetDateItemBackground(view: RoundTextView) {
        for (i in 0 until ll_date.childCount) {
            val childAt = ll_date.getChildAt(i)
            if (childAt is RoundTextView) {
                childAt.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                childAt.requestLayout()
            }
        }
        view.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
        view.requestLayout()
    }

    /**
     * Toggles the account panel and swaps the arrow on tv_pay_type between up and down. The first
     * opening fills the adapter with four fixed rows. Later openings reuse those rows, so the
     * checked state from earlier taps is kept.
     */
    private fun controlAccountTypeView() {
        if (ll_type.visibility == View.GONE) {
            if (accountAdapter.data == null || accountAdapter.data.isEmpty()) {
                ll_type.visibility = View.VISIBLE
                tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up)?.changeIconColor(this, R.color.white), null)
                val list = mutableListOf<AccountBean>()
                list.add(AccountBean().apply {
                    name = "全部"
                    account_id = "0"
                })
                list.add(AccountBean().apply {
                    name = "支付宝"
                    account_id = "2"
                })
                list.add(AccountBean().apply {
                    name = "微信"
                    account_id = "3"
                })
                list.add(AccountBean().apply {
                    name = "芝富通"
                    account_id = "11"
                })
                accountAdapter.addData(list)
            } else {
                tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up)?.changeIconColor(this, R.color.white), null)
                ll_type.visibility = View.VISIBLE
            }
        } else {
            tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down)?.changeIconColor(this, R.color.white), null)
            ll_type.visibility = View.GONE
        }
    }

    /**
     * view and isShowTime are set only when the dialog comes from the last date chip. Opening it
     * from tv_time passes null and false, so the chip highlight and tv_time visibility stay
     * unchanged.
     */
    private fun showCustomerDateDialog(view: RoundTextView?, isShowTime: Boolean) {
        tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // Each opening starts with the start field active, and the field colours below match that.
        mCustomerDateIndex = 0
        // The select listener is empty. Dates reach the fields through the change listener below,
        // and they are applied only when the user taps confirm.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })//时间选择后回调
                .setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
                    mDateConfirmView = v.findViewById(R.id.tv_confirm)
                    mDateCancelView = v.findViewById(R.id.tv_cancel)
                    mTvStart = v.findViewById(R.id.tv_start_date)
                    mTvEnd = v.findViewById(R.id.tv_end_date)
                    mStartLine = v.findViewById(R.id.line_start)
                    mEndLine = v.findViewById(R.id.line_end)
                    mTvStart.text = startDate
                    mTvEnd.text = endDate
                    mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                    mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                    mTvStart.setOnClickListener {
                        if (mCustomerDateIndex != 0) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
                            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                            // Moves the wheel to the date already in the field being edited, so
                            // switching fields does not overwrite it.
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
                        val s = mTvStart.text.toString()
                        val s1 = mTvEnd.text.toString()
                        // A start after the end shows a toast and returns without dismissing, so
                        // the user can correct the range. Equal dates pass the check.
                        if (TimeUtil.dateStr2Stamp(s) > TimeUtil.dateStr2Stamp(s1)) {
                            ToastUtils.show("开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                        mPickView.dismiss()
                        startDate = s
                        endDate = s1
                        // Shows the range label and highlights the custom chip only when the
                        // dialog was opened from that chip.
                        if (isShowTime) {
                            tv_time.visibility = View.VISIBLE
                            view?.let { resetDateItemBackground(it) }
                        }
                        tv_time.text = "$startDate 至 $endDate"
                        getList()
                    }
                    mDateCancelView.setOnClickListener {
                        mPickView.dismiss()
                    }
                })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener {
                    // Each wheel change is written straight into the active field as yyyy-MM-dd,
                    // the same format that str2Calendar reads back.
                    val time = SimpleDateFormat("yyyy-MM-dd").format(it)
                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = time
                    } else {
                        mTvEnd.text = time
                    }
                })
                .setOutSideCancelable(false)
                .build()

        // Restores the down arrow on tv_time however the dialog closes, whether by confirm or
        // cancel. Outside taps are disabled above.
        mPickView.setOnDismissListener {
            tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null)
        }
        mPickView.show()
    }
}

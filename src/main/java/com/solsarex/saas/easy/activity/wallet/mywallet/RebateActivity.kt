/*
 * Shows a rebate summary header and a paged list of rebate entries limited to a date range, plus a
 * dialog for changing that range. onInit sets the range to the month's first day through today,
 * shows it, and requests the header once. onLoad fetches list pages of 20 for the current
 * beginDate and endDate. The dialog keeps its draft start and end dates in two text views, and
 * mCustomerDateIndex picks which one the picker wheel writes into. Confirming copies the drafts
 * into beginDate and endDate and reloads the list from the first page.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.RebateAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.bean.wallet.RebateHeadEntity
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RebateActivity : ListActivity<RebateAdapter, RebateEntity>() {
    /**
     * beginDate and endDate are the committed range sent with every list request. Both start as
     * today. onInit moves beginDate to the month's first day, and the dialog later writes them in
     * yyyy-MM-dd form.
     */
    var beginDate = TimeUtil.today
    var endDate = TimeUtil.today

    override fun onCreateAdapter(): RebateAdapter = RebateAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.toolbar_title)
        tvTitle.text = "累计优惠"
        val ivBack = findViewById<ImageView>(R.id.toolbar_back)
        ivBack.setOnClickListener {
            finish()
        }

        beginDate = TimeUtil.monthFirstDay
        endDate = TimeUtil.today
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = "$beginDate 至 $endDate"
        val viewDate = findViewById<LinearLayout>(R.id.view_date)
        viewDate.setOnClickListener {
            showDateDialog()
        }

        // The header request takes no date arguments, so it runs only here and does not change
        // when the range changes.
        getHead()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from listData, which is told whether to continue after the loaded rows
        // or start over. The page size is fixed at 20.
        val start = listData.getPageStart(isLoadMore)
        WalletService.getRebateList(start, 20, beginDate, endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<RebateEntity>>() {
                    override fun onSucceed(t: ListBean<RebateEntity>?) {
                        // The response is tagged with the offset it was requested for before it is
                        // handed on. A null response skips the tag and reaches onLoadSuccess as
                        // null.
                        t?.setStart(start)
                        onLoadSuccess(t)
                    }
                })
    }

    private fun getHead() {
        WalletService.getRebateHead()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RebateHeadEntity>() {
                    override fun onSucceed(t: RebateHeadEntity?) {
                        val tvMoney = findViewById<TextView>(R.id.tv_money)
                        // When t is null, each of these fields is passed as null to
                        // NumberUtils.toStringDecimal.
                        tvMoney.text = NumberUtils.toStringDecimal(t?.allRebate)
                        val tvYesterday = findViewById<TextView>(R.id.tv_yesterday)
                        tvYesterday.text = "+" + NumberUtils.toStringDecimal(t?.yesterdayRebate)
                        val tvRate = findViewById<TextView>(R.id.tv_rate)
                        tvRate.text = NumberUtils.toStringDecimal(t?.rebateRatio) + "%"
                    }
                })
    }

    /**
     * These views are assigned only inside the picker's CustomListener when the dialog layout is
     * inflated. Reading them before showDateDialog has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View

    private fun showDateDialog() {
        // The dialog always opens editing the start date. This matches the start-field highlight
        // below and the setDate(beginDate) call at the end.
        mCustomerDateIndex = 0

        // Current time, used as the upper bound in setRangDate with no lower bound, so dates after
        // today cannot be picked.
        val startDate = Calendar.getInstance()
        startDate.time = Date()

        // The selection listener does nothing. Picked dates reach the fields through the change
        // listener, and they are committed only by the confirm button.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->  }).setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
            mDateConfirmView = v.findViewById(R.id.tv_confirm)
            mDateCancelView = v.findViewById(R.id.tv_cancel)
            mTvStart = v.findViewById(R.id.tv_start)
            mTvEnd = v.findViewById(R.id.tv_end)
            mStartLine = v.findViewById(R.id.line_start)
            mEndLine = v.findViewById(R.id.line_end)

            // Drafts start from the committed range. Edits reach beginDate and endDate only on
            // confirm, so cancelling leaves them unchanged.
            mTvStart.text = beginDate
            mTvEnd.text = endDate
            mTvStart.setTextColor(resources.getColor(R.color.color_26))
            mStartLine.setBackgroundColor(resources.getColor(R.color.color_26))
            mTvEnd.setTextColor(Color.parseColor("#666666"))
            mEndLine.setBackgroundColor(Color.parseColor("#666666"))

            mTvStart.setOnClickListener(View.OnClickListener {
                // Tapping the field that is already active does nothing. Otherwise the highlight
                // switches to the start field and the wheel scrolls to that field's current date.
                if (mCustomerDateIndex == 0) {
                    return@OnClickListener
                }
                mCustomerDateIndex = 0
                mTvStart.setTextColor(resources.getColor(R.color.color_26))
                mStartLine.setBackgroundColor(resources.getColor(R.color.color_26))
                mTvEnd.setTextColor(Color.parseColor("#666666"))
                mEndLine.setBackgroundColor(Color.parseColor("#666666"))

                mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
            })
            mTvEnd.setOnClickListener(View.OnClickListener {
                // This mirrors the start-field handler. Index 1 makes the change listener write
                // into the end field.
                if (mCustomerDateIndex == 1) {
                    return@OnClickListener
                }
                mCustomerDateIndex = 1
                mTvEnd.setTextColor(resources.getColor(R.color.color_26))
                mEndLine.setBackgroundColor(resources.getColor(R.color.color_26))
                mTvStart.setTextColor(Color.parseColor("#666666"))
                mStartLine.setBackgroundColor(Color.parseColor("#666666"))

                mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
            })

            mDateConfirmView.setOnClickListener(View.OnClickListener { v ->
                val begin = mTvStart.text.toString()
                val end = mTvEnd.text.toString()
                // Dates are compared as timestamps, and only a start after the end is rejected.
                // Equal dates pass, so a one-day range is allowed.
                if (TimeUtil.dateStr2Stamp(begin) > TimeUtil.dateStr2Stamp(end)) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@OnClickListener
                }
                // The dialog is dismissed only after validation, so on error it stays open with
                // the drafts intact.
                mPickView.dismiss()
                beginDate = begin
                endDate = end

                val tvDate = findViewById<TextView>(R.id.tv_date)
                tvDate.text = "$beginDate 至 $endDate"
                // Passing false reloads from the first page using the new range.
                onLoad(false)
            })
            mDateCancelView.setOnClickListener(View.OnClickListener { v -> mPickView.dismiss() })
        }).setTimeSelectChangeListener(OnTimeSelectChangeListener { date ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val pickerTime = sdf.format(date)
            if (mCustomerDateIndex == 0) {
                mTvStart.text = pickerTime
            } else {
                mTvEnd.text = pickerTime
            }
        }).setOutSideCancelable(false)//时间选择器
                .setRangDate(null, startDate).build()
        // The wheel opens on the committed start date, consistent with index 0.
        mPickView.setDate(TimeUtil.str2Calendar(beginDate))
        mPickView.show()
    }

    lateinit var mPickView: TimePickerView
    /**
     * 0 means the start field is being edited, and 1 means the end field.
     */
    private var mCustomerDateIndex = 0

    override fun onCreateContentResId(): Int = R.layout.activity_rebate
}

/*
 * Shows a paged list of income and expense records fetched from WalletService. The list is
 * filtered by a date range, a search text, and the type, receipt type and deal type chosen in a
 * BillFilterPop. The search field, the filter popup and the date dialog each update their filter
 * fields and then call onLoad(false), which requests 20 records from the start that listData gives
 * and passes the result to onLoadSuccess. showDateDialog builds a picker with start and end tabs,
 * and mCustomerDateIndex decides which tab the wheel writes to. Tapping a row opens
 * BillDetailActivity with that record's id.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.ScreenUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.IncomExpandRecordAdapter
import com.solsarex.saas.easy.bean.wallet.BillListData
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.bean.wallet.Shop
import com.solsarex.saas.easy.common.base.fragment.ListFragment
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.StatusBarUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.popup.BillFilterPop
import com.solsarex.saas.easy.widget.roundview.RoundLinearLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AccountFragment : ListFragment<IncomExpandRecordAdapter, IncomeExpandRecord>() {
    /**
     * These strings go unchanged into getBillList and into the "begin 至 end" label; onInit
     * replaces beginDate with TimeUtil.getMonthFirstDay() before wiring the views.
     */
    private var beginDate = TimeUtil.getToday()
    private var endDate = TimeUtil.getToday()

    /**
     * All four are null until BillFilterPop is confirmed. Each new popup receives the current
     * values again.
     */
    private var mType: String? = null
    private var mReceiptType: String? = null
    private var mDealType: String? = null
    private var mShop: Shop? = null

    /**
     * mPickView and the views below are assigned only inside showDateDialog's layout callback, so
     * reading them before the dialog is built throws UninitializedPropertyAccessException.
     */
    lateinit var mPickView: TimePickerView
    private var mCustomerDateIndex: Int = 0// 0-开始时间，1-结束时间
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mEndLine: View
    lateinit var mStartLine: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView

    override fun onCreateAdapter(): IncomExpandRecordAdapter {
        return IncomExpandRecordAdapter(list)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Sizes the view_status spacer to the status bar height; the cast requires its parent to
        // be a LinearLayout.
        val height = StatusBarUtils.getStatusBarHeight(context)
        val lp = requireView().findViewById<View>(R.id.view_status).layoutParams as LinearLayout.LayoutParams
        lp.height = height
        // Only type 1 shows the back row, hides v_left and clears ll_top's margins; a missing
        // argument or any other value keeps the default layout.
        val type = arguments?.getInt("type", 0)
        if (type == 1) {
            requireView().findViewById<RelativeLayout>(R.id.view_back).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.view_back).setOnClickListener { activity?.onBackPressed() }
            requireView().findViewById<View>(R.id.v_left).visibility = View.GONE
            val clp = requireView().findViewById<LinearLayout>(R.id.ll_top).layoutParams as LinearLayout.LayoutParams
            clp.setMargins(0, 0, 0, 0)
        }
        beginDate = TimeUtil.getMonthFirstDay()
        endDate = TimeUtil.getToday()
        requireView().findViewById<TextView>(R.id.tv_date).text = "$beginDate 至 $endDate"
        // Every edit, including each typed or deleted character, sends a new request that carries
        // the full current search text.
        requireView().findViewById<EditText>(R.id.etv_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onLoad(false)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.view_date).setOnClickListener {
            showDateDialog()
        }
        requireView().findViewById<RoundLinearLayout>(R.id.view_filter).setOnClickListener {
            val location = IntArray(2)
            requireView().findViewById<LinearLayout>(R.id.view_anchor).getLocationInWindow(location)
            // The space left below the anchor is the screen height minus the anchor's top y minus
            // its layout height. For example, a 2000 screen with a top of 300 and a height of 100
            // gives 1600.
            val anchor = ScreenUtils.getAppScreenHeight() - location[1] - requireView().findViewById<LinearLayout>(R.id.view_anchor).layoutParams.height
            val popup = BillFilterPop(context!!, mType, mShop, mReceiptType, mDealType, anchor)
            popup.show(requireView().findViewById(R.id.view_anchor))
            popup.setOnClickListener(object : BillFilterPop.OnClickListener {
                override fun onConfirm(type: String?, rType: String?, dType: String?, shop: Shop?) {
                    mType = type
                    mReceiptType = rType
                    mDealType = dType
                    // Keeps a fresh Shop that copies only storeId and storeName, so later changes
                    // to the popup's object do not reach mShop. A null shop clears the shop
                    // choice.
                    mShop = shop?.let {
                        Shop().apply {
                            storeId = it.storeId
                            storeName = it.storeName
                        }
                    }
                    onLoad(false)
                }
            })
        }

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The same start is written into the response through setStart, so onLoadSuccess receives
        // the page together with its offset.
        val start = listData.getPageStart(isLoadMore)
        WalletService.getBillList(start, 20, beginDate, endDate, mType, mReceiptType, mDealType, requireView().findViewById<EditText>(R.id.etv_search).text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BillListData>() {
                    override fun showPageView(): IPageView = pageView
                    override fun onSucceed(t: BillListData?) {
                        t?.setStart(start)
                        onLoadSuccess(t)
                        // Income is shown with 2 decimals. Expenditure is converted to a double
                        // and made absolute, so -35.5 is shown as 35.50.
                        requireView().findViewById<TextView>(R.id.tv_total_income).text = NumberUtils.toString(t?.income, 2)
                        requireView().findViewById<TextView>(R.id.tv_total_expand).text = NumberUtils.toString(Math.abs(NumberUtils.toDouble(t?.expenditure)), 2)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the fragment's list directly, so it must match the adapter's item
        // order.
        BillDetailActivity.start(requireContext(), list[position].id)
    }

    private fun showDateDialog() {
        // Every opening of the dialog begins on the start tab, matching the wheel position set
        // after build.
        mCustomerDateIndex = 0
        val selectedDate = Calendar.getInstance()//系统当前时间
        selectedDate.time = Date()
        // The select listener is empty. Picked dates reach the tabs through
        // setTimeSelectChangeListener and are applied only by the custom confirm button.
        mPickView = TimePickerBuilder(context, OnTimeSelectListener { date, v -> }).setLayoutRes(R.layout.dialog_date_select) { v ->
            mDateConfirmView = v.findViewById(R.id.tv_confirm)
            mDateCancelView = v.findViewById(R.id.tv_cancel)
            mTvStart = v.findViewById(R.id.tv_start)
            mTvEnd = v.findViewById(R.id.tv_end)
            mStartLine = v.findViewById(R.id.line_start)
            mEndLine = v.findViewById(R.id.line_end)
            mTvStart.text = beginDate
            mTvEnd.text = endDate
            mTvStart.setTextColor(resources.getColor(R.color.color_26))
            mStartLine.setBackgroundColor(resources.getColor(R.color.color_26))
            mTvEnd.setTextColor(Color.parseColor("#666666"))
            mEndLine.setBackgroundColor(Color.parseColor("#666666"))
            // Switching tabs highlights the chosen tab and moves the wheel to that tab's text.
            // Tapping the tab that is already active does nothing.
            mTvStart.setOnClickListener {
                if (mCustomerDateIndex != 0) {
                    mCustomerDateIndex = 0
                    mTvStart.setTextColor(resources.getColor(R.color.color_26))
                    mStartLine.setBackgroundColor(resources.getColor(R.color.color_26))
                    mTvEnd.setTextColor(Color.parseColor("#666666"))
                    mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                    mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                }
            }
            // Mirror of the start tab: sets index 1 so wheel changes go to mTvEnd.
            mTvEnd.setOnClickListener {
                if (mCustomerDateIndex != 1) {
                    mCustomerDateIndex = 1
                    mTvEnd.setTextColor(resources.getColor(R.color.color_26))
                    mEndLine.setBackgroundColor(resources.getColor(R.color.color_26))
                    mTvStart.setTextColor(Color.parseColor("#666666"))
                    mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                    mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                }
            }
            mDateConfirmView.setOnClickListener {
                val start = mTvStart.text.toString()
                val end = mTvEnd.text.toString()
                // The two texts are compared as timestamps. If the start is later, a toast is
                // shown and the dialog stays open, leaving beginDate and endDate unchanged.
                if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@setOnClickListener
                }
                // The range is committed only after a valid check: the fields are copied, the
                // label is refreshed and the list is reloaded with isLoadMore false.
                mPickView.dismiss()
                beginDate = start
                endDate = end
                requireView().findViewById<TextView>(R.id.tv_date).text = "$beginDate 至 $endDate"
                onLoad(false)
            }
            // Cancel only dismisses, so tab edits made in this session are discarded.
            mDateCancelView.setOnClickListener {
                mPickView.dismiss()
            }
        }.setTimeSelectChangeListener { date ->
            val dateStr = SimpleDateFormat("yyyy-MM-dd").format(date)
            // Each wheel change formats the date as yyyy-MM-dd and writes it into whichever tab
            // mCustomerDateIndex marks active.
            if (mCustomerDateIndex == 0) {
                mTvStart.text = dateStr
            } else {
                mTvEnd.text = dateStr
            }
        }.setOutSideCancelable(false)
                .setRangDate(null, selectedDate).build()
        // The wheel starts at beginDate because the start tab is active on opening.
        mPickView.setDate(TimeUtil.str2Calendar(beginDate))
        mPickView.show()
    }

    /**
     * Layout inflated for this fragment; it must contain every view id looked up above.
     */
    override fun onCreateContentResId(): Int {
        return R.layout.fragment_account
    }

}

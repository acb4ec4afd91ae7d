/*
 * Shows the details of one bill record and offers refund, re-refund and repay actions for it.
 * onCreate registers for EventBus events, wires the click handlers and calls loadDetail.
 * loadDetail fetches the record by the "id" extra, stores it in mDetail, hides every optional row,
 * and then shows the rows and labels for the record's bizType. The click handlers and refund read
 * mDetail, so they act on the most recently loaded record. loadDetail runs again after a
 * successful refund, when the repay countdown runs out and when a PayState event with state 1
 * arrives, so the screen is rebuilt from scratch each time.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.bean.wallet.PayState
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.BillService
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.keyboard.PayPwdInputDialogUtil
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.widget.CircleImageView
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.json.JSONObject

/**
 * One screen per record id; the companion starters also open further instances of this screen for
 * linked records such as the current refund or the original order.
 */
class BillDetailActivity : BaseActivity() {
    /**
     * Record id read from the intent's "id" extra in initView and passed unchanged to the detail
     * request; it may be null if the starter was given null.
     */
    private var mId: String? = null
    /**
     * Handle of the one-second repay countdown, or null when no countdown is running; onDestroy
     * and every successful load dispose it.
     */
    var mTimer: Disposable? = null
    /**
     * Seconds left before the repay window closes, measured when the record was loaded; the timer
     * subtracts its tick count from this value instead of changing it.
     */
    var mTime = 0
    /**
     * Most recently loaded record, null until the first successful load; the click handlers and
     * refund read it at click time.
     */
    var mDetail: IncomeExpandRecord? = null
    /**
     * The activity registers with EventBus before the first load so that a PayState event posted
     * during the request still triggers a reload; onDestroy unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        EventBus.getDefault().register(this)
        initView()
        loadDetail()
    }

    /**
     * Sets the toolbar and attaches every click handler once; the handlers read mDetail when they
     * run, so they work with whatever record the latest load produced.
     */
    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "账单详情"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        // mId must be set here, before onCreate calls loadDetail, because the request reads it.
        mId = intent.getStringExtra("id")
        // The first refund goes through a confirmation dialog and then refund; the retry button
        // below calls refund directly without confirming.
        findViewById<TextView>(R.id.tv_refund).setOnClickListener {
            val confirmCommonDialog = ConfirmCommonDialog.newInstance(16, "")
            confirmCommonDialog.show(supportFragmentManager, "common")
            confirmCommonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    refund()
                }
            })
        }
        // Opens this same screen for the linked refund record; the click does nothing while no
        // record is loaded or the record has no refund id.
        findViewById<LinearLayout>(R.id.view_nav_refund).setOnClickListener {
            if (mDetail?.currentRefundId != null) {
                start(this@BillDetailActivity, mDetail?.currentRefundId)
            }
        }
        // Opens this same screen for the original order; the row is shown only for bizType 7, and
        // a null originallyId makes the click do nothing.
        findViewById<RelativeLayout>(R.id.view_origin_order).setOnClickListener {
            if (mDetail?.originallyId != null) {
                start(this@BillDetailActivity, mDetail?.originallyId)
            }

        }
        findViewById<TextView>(R.id.tv_refund_again).setOnClickListener {
            refund()
        }
        // Hands the whole loaded record to the payment check screen; the button is visible only
        // for bizType 2 with bizStatus "3", and the handler ignores taps that come before any
        // record has loaded.
        findViewById<TextView>(R.id.tv_repay).setOnClickListener {
            if(mDetail!=null){
                PayCheckActivity.start(this@BillDetailActivity,mDetail!!)
            }

        }
    }

    /**
     * Asks for the payment password and then sends the refund request for the loaded record's
     * trade. When the request succeeds it opens the refund result screen and reloads this record
     * so that its status and refund link are up to date. The dialog is dismissed only on success,
     * so it stays open if the request fails.
     */
    fun refund() {
        // The dialog is given the loaded record's amount and the mode argument 3.
        val pwdDialog = PayPwdInputDialogUtil(this, mDetail?.amount,3)
        pwdDialog.show(object : PayPwdInputDialogUtil.OnDoneListener {
            override fun onDone(pwd: String) {
                // The refund call uses the record's tradeId and payType together with the entered
                // password; a null record sends nulls.
                BillService.refund(mDetail?.tradeId, pwd, mDetail?.payType)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(t: Any?) {

                            pwdDialog.dismiss()
                            // The success payload is turned back into text and parsed as JSON for
                            // an integer "refundId"; if the key is missing, JSONObject throws.
                            val refundId = JSONObject(t.toString()).getInt("refundId")
                            // The name shown on the result screen falls back from the counterparty
                            // name to the payment method text, and then to an empty string when
                            // both are null or empty.
                            var name: String = mDetail?.tradeUserName?:""
                            if (name.isNullOrEmpty())name= mDetail?.payTypeText?:""
                            RefundResultActivity.start(
                                this@BillDetailActivity,
                                refundId.toString(), mDetail?.amount, name
                            )

                            // Reloading here rebuilds the rows, so the refund row and status
                            // change to match the new refund without leaving the screen.
                            loadDetail()
                        }
                    })
            }
        })
    }

    /**
     * Fetches the record for mId and redraws the screen; a null result leaves mDetail null and
     * changes no views. The request is composed with bindUntilDestroy from the base class. The
     * method is called repeatedly, so each run first resets the optional rows before showing the
     * ones for the current bizType.
     */
    fun loadDetail() {
        WalletService.getBillDetail(mId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<IncomeExpandRecord?>() {
                override fun onSucceed(t: IncomeExpandRecord?) {
                    // mDetail is replaced before any view work, so the click handlers use the new
                    // record even if drawing fails partway.
                    mDetail = t
                    if (mDetail != null) {
                        Glide.with(this@BillDetailActivity).load(mDetail!!.tradeUserNameHead)
                            .into(findViewById<CircleImageView>(R.id.img_head))

                        // A positive amount gets a leading "+"; zero or a negative value gets no
                        // prefix and is shown as NumberUtils formats it, for example "12.5"
                        // becomes "+" followed by the two-decimal text.
                        findViewById<TextView>(R.id.tv_amount).text =
                            (if (NumberUtils.toDouble(mDetail!!.amount) > 0) "+" else "") + NumberUtils.toString(
                                mDetail!!.amount,
                                2
                            )
                        // These rows and buttons are hidden first because an earlier load may have
                        // shown them for a different status; each branch below turns back on only
                        // what applies.
                        findViewById<TextView>(R.id.tv_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_nav_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_remain_time).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_refund_again).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_repay).visibility = View.GONE
                        // Any countdown from a previous load is stopped here, so that at most one
                        // timer updates tv_remain_time; the bizType 2 branch starts a new one if
                        // it still applies.
                        mTimer?.dispose()
                        mTimer = null
                        findViewById<LinearLayout>(R.id.view_refund_fail_reason).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.view_pay_type).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_pay_time).visibility = View.GONE
                        // Each bizType value selects its own set of rows; types outside 1 to 7 get
                        // only the common rows that are filled in after this block.
                        when (mDetail!!.bizType) {
                            1 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text =
                                    "到账状态"
                                // The arrival status text and colour are set only for tradeStatus
                                // "1" or "2"; any other value leaves whatever text and colour the
                                // view already had.
                                if (mDetail!!.tradeStatus == "1") {
                                    findViewById<TextView>(R.id.tv_current_status).text = "待到账"
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#ef2505"))
                                } else if (mDetail!!.tradeStatus == "2") {
                                    findViewById<TextView>(R.id.tv_current_status).text = "已到账"
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#888888"))
                                }
                                // The collection badge appears only when the record has no refund
                                // (isRefund is 0) and bizStatus is "3", "4" or "-2", and each
                                // status gets its own text and matching text and border colour.
                                // The refund row further down is visible only when currentRefundId
                                // is non-empty and not "0".
                                if ((mDetail!!.bizStatus == "3" || mDetail!!.bizStatus == "4" || mDetail!!.bizStatus == "-2") && mDetail!!.isRefund == 0) {
                                    findViewById<RoundTextView>(R.id.tv_collection_status).visibility =
                                        View.VISIBLE
                                    if (mDetail!!.bizStatus == "3") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#ff8800")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text =
                                            "待收款"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#ff8800")
                                        )
                                    } else if (mDetail!!.bizStatus == "4") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#156BFF")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text =
                                            "已收款"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#156BFF")
                                        )
                                    } else if (mDetail!!.bizStatus == "-2") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#888888")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text =
                                            "交易关闭"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#888888")
                                        )
                                    }
                                } else {
                                    findViewById<RoundTextView>(R.id.tv_collection_status).visibility =
                                        View.GONE
                                }
                                // The title is bizName, plus a "from" suffix with the counterparty
                                // name when that name is non-empty.
                                findViewById<TextView>(R.id.tv_title).text =
                                    mDetail!!.bizName + (if (mDetail!!.tradeUserName.isNullOrEmpty()) "" else "-来自" + mDetail!!.tradeUserName)
                                findViewById<LinearLayout>(R.id.view_receive_amount).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_receive_amount).text =
                                    NumberUtils.toString(
                                        mDetail!!.receivedMoney,
                                        2
                                    ) + "元"
                                findViewById<LinearLayout>(R.id.view_service_fee).visibility =
                                    View.VISIBLE
                                // The fee text is the current fee text followed by the old fee
                                // text when one exists, and only the current part is coloured red.
                                // For example, "1.20" followed by "2.00" colours characters 0 to
                                // 4.
                                val serviceFee =
                                    mDetail!!.rateAmountText + if (mDetail!!.oldRateAmountText.isNullOrEmpty()) "" else mDetail!!.oldRateAmountText
                                val serviceFeeStr = SpannableString(serviceFee)
                                val serviceFeeColor = ForegroundColorSpan(Color.parseColor("#ef2505"))
                                // The span ends at the length of rateAmountText alone, which is
                                // never longer than the combined text, so the end index always
                                // stays inside the string.
                                serviceFeeStr.setSpan(
                                    serviceFeeColor,
                                    0,
                                    mDetail!!.rateAmountText!!.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.tv_service_fee).text = serviceFeeStr
                                findViewById<LinearLayout>(R.id.view_fee_rate).visibility =
                                    View.VISIBLE
                                val feeRate =
                                    mDetail!!.rateText + if (mDetail!!.oldRateText.isNullOrEmpty()) "" else mDetail!!.oldRateText
                                val feeRateStr = SpannableString(feeRate)
                                val feeRateColor = ForegroundColorSpan(Color.parseColor("#ef2505"))
                                feeRateStr.setSpan(
                                    feeRateColor,
                                    0,
                                    mDetail!!.rateText!!.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.tv_fee_rate).text = feeRateStr
                                findViewById<LinearLayout>(R.id.view_collection_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_collection_remark).text =
                                    mDetail!!.remark
                                findViewById<LinearLayout>(R.id.view_pay_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_remark).text =
                                    mDetail!!.tradeUserRemark
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text =
                                    mDetail!!.tradeUserName
                                findViewById<LinearLayout>(R.id.view_aging).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_aging).text = mDetail!!.agingText
                                findViewById<LinearLayout>(R.id.view_shop_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_name).text =
                                    mDetail!!.storeName
                                //产品类型
                                findViewById<LinearLayout>(R.id.view_product_type).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_product_type).text =
                                    mDetail!!.productTypeName
                                //退款
                                findViewById<LinearLayout>(R.id.view_nav_refund).visibility =
                                    if (!mDetail!!.currentRefundId.isNullOrEmpty()&&mDetail!!.currentRefundId!="0") View.VISIBLE else View.GONE
                                findViewById<TextView>(R.id.tv_refund_amount).text =
                                    mDetail!!.currentRefundStatusText

                                // The payment method and time rows are shown only once bizStatus
                                // is "4", and then they show successAt as the collection time.
                                if(mDetail!!.bizStatus=="4"){
                                    findViewById<LinearLayout>(R.id.view_pay_type).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.view_pay_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_pay_time_label).text = "收款时间"
                                    findViewById<TextView>(R.id.tv_pay_time).text =
                                        mDetail!!.successAt
                                    findViewById<TextView>(R.id.tv_pay_type).text =
                                        mDetail?.payTypeText
                                }
                            }
                            // In this branch the status text comes from the server's
                            // bizStatusText, and only its colour is chosen here. The title uses a
                            // "to" suffix, and the two remark rows swap sources compared with
                            // bizType 1.
                            2 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text =
                                    "交易状态"

                                findViewById<TextView>(R.id.tv_current_status).text =
                                    mDetail!!.bizStatusText
                                // Orange is used for bizStatus "3"; every other status, including
                                // "4", is grey.
                                if (mDetail!!.bizStatus == "3") {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor("#ff8800")
                                    )
                                } else if (mDetail!!.bizStatus == "4") {
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#888888"))
                                } else {
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#888888"))
                                }
                                findViewById<TextView>(R.id.tv_title).text =
                                    mDetail!!.bizName + (if (mDetail!!.tradeUserName.isNullOrEmpty()) "" else "-给" + mDetail!!.tradeUserName)
                                findViewById<LinearLayout>(R.id.view_collection_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_collection_remark).text = mDetail!!.tradeUserRemark
                                findViewById<LinearLayout>(R.id.view_pay_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_remark).text =
                                    mDetail!!.remark
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text =
                                    mDetail!!.tradeUserName
                                //产品类型
                                findViewById<LinearLayout>(R.id.view_product_type).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_product_type).text =
                                    mDetail!!.productTypeName
                                //退款
                                findViewById<LinearLayout>(R.id.view_nav_refund).visibility =
                                    if (!mDetail!!.currentRefundId.isNullOrEmpty()&&mDetail!!.currentRefundId!="0") View.VISIBLE else View.GONE
                                findViewById<TextView>(R.id.tv_refund_amount).text =
                                    mDetail!!.currentRefundStatusText

                                // While bizStatus is "3", the remaining-time row and repay button
                                // are shown and a countdown starts from the record's createTime.
                                if (mDetail!!.bizStatus == "3") {
                                    findViewById<LinearLayout>(R.id.view_remain_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_repay).visibility = View.VISIBLE
                                    // The window ends 30 minutes after createTime. For example, a
                                    // createTime of 10:00:00 loaded at 10:05:00 gives (1,800,000 −
                                    // 300,000) / 1000 = 1500 seconds. If the window has already
                                    // passed, the value is negative.
                                    mTime =
                                        ((TimeUtils.string2Millis(mDetail!!.createTime) + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000).toInt()
                                    // The first tick arrives one second after subscribing with t =
                                    // 0, and then one arrives every second; ticks are handled on
                                    // the main thread because they update views.
                                    mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : Consumer<Long> {
                                            override fun accept(t: Long?) {
                                                // The remaining time is the initial seconds minus
                                                // the tick count, so with 1500 the first tick shows
                                                // 1500 and the tick with t = 1500 shows 0.
                                                val time = mTime - t!!
                                                if (time >= 0) {
                                                    // Minutes and seconds are each padded to two digits
                                                    // after a fixed "00:" prefix. For example, 1500
                                                    // gives m = 25 and s = 0, which shows 00:25:00; the
                                                    // hour part is never computed.
                                                    val m = time / 60
                                                    val s = time % 60
                                                    findViewById<TextView>(R.id.tv_remain_time).text =
                                                        "00:" + (if (m >= 10) m.toString() else "0${m}") + ":" + (if (s >= 10) s.toString() else "0${s}")
                                                } else {
                                                    // Once the time goes below zero, the timer stops and
                                                    // the record is reloaded to pick up its new status.
                                                    // If the window had already passed at load time,
                                                    // this happens on the first tick.
                                                    mTimer?.dispose()
                                                    loadDetail()
                                                }
                                            }
                                        })
                                }

                                // For a completed payment (bizStatus "4"), the time row is
                                // relabelled as the payment time and filled from successAt.
                                if(mDetail!!.bizStatus=="4"){
                                    findViewById<LinearLayout>(R.id.view_pay_type).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.view_pay_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_pay_time).text =
                                        mDetail!!.successAt
                                    findViewById<TextView>(R.id.tv_pay_time_label).text ="付款时间"
                                    findViewById<TextView>(R.id.tv_pay_type).text =
                                        mDetail?.payTypeText
                                }

                            }
                            // The withdrawal-style rows show the account content, the absolute
                            // amount and the fee, each with a currency sign and two decimals, plus
                            // the finish time.
                            3 -> {
                                findViewById<TextView>(R.id.tv_title).text = mDetail!!.bizName

                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text =
                                    "当前状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    mDetail!!.bizStatusText
                                findViewById<LinearLayout>(R.id.view_pay_account).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_account).text = mDetail!!.content
                                findViewById<LinearLayout>(R.id.view_withdraw_amount).visibility =
                                    View.VISIBLE
                                // abs removes the sign, so an amount of "-100" is shown as ¥
                                // followed by the two-decimal form of 100.
                                val amount = abs(NumberUtils.toDouble(mDetail!!.amount))
                                findViewById<TextView>(R.id.tv_withdraw_amount).text =
                                    "¥" + NumberUtils.toString(amount, 2)
                                findViewById<LinearLayout>(R.id.view_withdraw_fee).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_withdraw_fee).text =
                                    "¥" + NumberUtils.toString(mDetail!!.rateAmount, 2)
                                findViewById<LinearLayout>(R.id.view_finish_time).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_finish_time).text =
                                    mDetail!!.finishedAt
                            }
                            // Shows only the title, the status text and the content row, with that
                            // row's label changed to the payment method label.
                            4 -> {
                                findViewById<TextView>(R.id.tv_title).text = mDetail!!.bizName

                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text =
                                    "当前状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    mDetail!!.bizStatusText
                                findViewById<LinearLayout>(R.id.view_pay_account).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_account_label).text =
                                     "付款方式"
                                findViewById<TextView>(R.id.tv_pay_account).text = mDetail!!.content

                            }
                            // Types 5 and 6 show the same rows: the title and the profit rate,
                            // with "%" appended to the raw rate text.
                            5 -> {
                                findViewById<TextView>(R.id.tv_title).text = mDetail?.bizName

                                findViewById<LinearLayout>(R.id.view_profit_rate).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_profit_rate).text = mDetail!!.rate+"%"

                            }
                            // Identical to type 5 except that bizName is read with !! rather than
                            // a safe call.
                            6 -> {
                                findViewById<TextView>(R.id.tv_title).text = mDetail!!.bizName

                                findViewById<LinearLayout>(R.id.view_profit_rate).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_profit_rate).text = mDetail!!.rate+"%"

                            }
                            // Orange marks bizStatus "1", grey marks "2", and red marks any other
                            // value. The failure reason row appears only for "-1", and the
                            // original order row is always shown here.
                            7 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "交易状态"
                                findViewById<TextView>(R.id.tv_current_status).text = mDetail!!.bizStatusText
                                if (mDetail!!.bizStatus == "1") {
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#ff8800"));
                                } else if (mDetail!!.bizStatus == "2") {
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#888888"));
                                } else {
                                    findViewById<TextView>(R.id.tv_current_status)
                                        .setTextColor(Color.parseColor("#ef2505"));
                                }
                                findViewById<LinearLayout>(R.id.view_refund_fail_reason).visibility = if(mDetail!!.bizStatus=="-1")  View.VISIBLE else View.GONE
                                findViewById<TextView>(R.id.tv_refund_fail_reason).text = mDetail!!.refundReason
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text = mDetail!!.tradeUserName
                                findViewById<LinearLayout>(R.id.view_shop_name).visibility =View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_name).text = mDetail!!.storeName
                                findViewById<RelativeLayout>(R.id.view_origin_order).visibility = View.VISIBLE

                                // The amount's sign chooses the title wording: a positive amount
                                // gets the "from" suffix and zero or a negative amount gets the
                                // "to" suffix.
                                if (NumberUtils.toDouble(mDetail!!.amount) > 0) {
                                    findViewById<TextView>(R.id.tv_title).text =mDetail!!.bizName + (if (mDetail!!.tradeUserName.isNullOrEmpty()) "" else "-来自" + mDetail!!.tradeUserName)
                                } else {
                                    findViewById<TextView>(R.id.tv_title).text =mDetail!!.bizName + (if (mDetail!!.tradeUserName.isNullOrEmpty()) "" else "-给" + mDetail!!.tradeUserName)
                                    // The retry button is shown only for records with a zero or
                                    // negative amount whose bizStatus is "-1"; for positive
                                    // amounts it stays hidden from the reset above.
                                    findViewById<TextView>(R.id.tv_refund_again).visibility = if(mDetail!!.bizStatus=="-1")  View.VISIBLE else View.GONE
                                }
                            }
                        }
                        // These common rows are filled in for every bizType, including ones that
                        // no branch handles.
                        findViewById<TextView>(R.id.tv_type).text = mDetail!!.bizTypeText // 单据类型
                        findViewById<TextView>(R.id.tv_create_time).text = mDetail!!.createTime //单据时间
                        findViewById<TextView>(R.id.tv_order_no).text = mDetail!!.orderNo //订单编号
                        // The trade id row is hidden when tradeId is null or empty; its text is
                        // still set, so it is hidden but not cleared.
                        val isEmptyTradeId = mDetail!!.tradeId.isNullOrEmpty()
                        findViewById<LinearLayout>(R.id.view_trade_id).visibility =
                            if (isEmptyTradeId) View.GONE else View.VISIBLE
                        findViewById<TextView>(R.id.tv_trade_id).text = mDetail!!.tradeId //交易编号

                    }
                }
            })
    }

    /**
     * The countdown is disposed before the activity goes away so its ticks stop updating views or
     * calling loadDetail, and the EventBus registration from onCreate is removed.
     */
    override fun onDestroy() {
        mTimer?.dispose()
        mTimer = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * greenrobot EventBus finds this handler by its name and delivers posted PayState events on
     * the main thread; only state 1 triggers a reload, and other values are ignored.
     */
    fun onEventMainThread(state: PayState) {
        if (state.state == 1) {
            loadDetail()
        }
    }

    companion object {

        /**
         * Opens the detail screen for the given id; a null context makes it return without doing
         * anything.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context ?: return, BillDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)

        }
        /**
         * Same as start, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the activity
         * is launched from a context that is not an Activity.
         */
        fun startNewTask(context: Context?, id: String?) {
            val intent = Intent(context ?: return, BillDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)

        }
    }


}

/*
 * Drives the home dashboard screen. onInit binds the views and fills the header from cached
 * preferences. onLoad then fires three independent requests: the dashboard summary, the online-pay
 * flag and today's wallet trading. Their results arrive in any order. The summary fills the tiles
 * and the seven-day line chart. On the first non-null summary it may open the address dialog, and
 * it starts the one-time chain of ad dialogs. The wallet response is cached in mTodayTrading, and
 * the wallet branch of onClick and the amount-masking toggle read it, together with mSeeFlag and
 * mCanClickWallet.
 */
package com.solsarex.saas.easy.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.AddCostActivity
import com.solsarex.saas.easy.activity.charges.MoneyStatisticsActivity
import com.solsarex.saas.easy.activity.customer.AddOwedOrderActivity
import com.solsarex.saas.easy.activity.customer.CustomerDebtListActivity
import com.solsarex.saas.easy.activity.customer.IncomeowedListActivity
import com.solsarex.saas.easy.activity.customer.fast_payment.FastPaymentActivity
import com.solsarex.saas.easy.activity.online_pay.ScanCashierActivity
import com.solsarex.saas.easy.activity.statistics.SalesStatisticsActivity
import com.solsarex.saas.easy.activity.wallet.authentication.ResultActivity
import com.solsarex.saas.easy.activity.wallet.mywallet.WalletActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.Advertise
import com.solsarex.saas.easy.bean.HomeBean
import com.solsarex.saas.easy.bean.LineChartMarkerBean
import com.solsarex.saas.easy.bean.ScanPayOpenEntity
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.bean.wallet.TodayTrading
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.base.fragment.ProgressFragment
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.http.service.PayService
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.LineChartViewUtil
import com.solsarex.saas.easy.view.dialog.CommonShowDialog
import com.solsarex.saas.easy.view.dialog.UserAddressInputDialog
import com.solsarex.saas.easy.widget.roundview.RoundLinearLayout
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import rx.bus.Bus

/**
 * A single OnClickListener serves every clickable view, and onClick dispatches on the view id. A
 * new clickable view therefore needs both a setOnClickListener(this) in initView and a matching
 * branch in onClick.
 */
class HomeFragment : ProgressFragment(), View.OnClickListener {
    /**
     * True while the address dialog is showing. isOpenResumeLoad returns its negation.
     */
    private var isShowInputDialog = false
    /**
     * These lateinit views are assigned only in initView. Reading one before onInit has run, or
     * after initView returned early on a null view, throws UninitializedPropertyAccessException.
     */
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvCompany: TextView
    private lateinit var lineChart: LineChart
    private lateinit var tvMonthSellAmount: TextView
    private lateinit var tvOweBalance: TextView
    private lateinit var tvSellAmount: TextView
    private lateinit var tvSellOwe: TextView
    private lateinit var tvSellRevenue: TextView
    private lateinit var tvCollectHistoryOwe: TextView
    private lateinit var tv_today_debt: TextView
    private lateinit var tv_debt_customer: TextView
    private lateinit var tvIncome: TextView
    private lateinit var tvOutcome: TextView
    /**
     * Filled by getAdList. showAd walks it one item at a time, using mAdIndex as the position.
     */
    private var mAdList: List<Advertise.AdItem>? = null

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        initView(view)
    }

    override fun isLoadComplete(): Boolean {
        return true
    }

    /**
     * Binds the views and seeds the name, company and avatar from the cached preferences, so the
     * header shows something before onLoad's response arrives. Views used only for clicks stay
     * local.
     */
    private fun initView(view: View?) {
        if (view == null) return

        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvName = view.findViewById(R.id.tv_name)
        tvCompany = view.findViewById(R.id.tv_company)

        val ivRecommend: ImageView = view.findViewById(R.id.iv_recommend)

        val rlMonthSellAmount: RelativeLayout = view.findViewById(R.id.rl_month_sell_amount)
        tvMonthSellAmount = view.findViewById(R.id.tv_month_sell_amount)

        val rlOweBalance: RelativeLayout = view.findViewById(R.id.rl_owe_balance)
        tvOweBalance = view.findViewById(R.id.tv_owe_balance)

        val rlOweShare: RelativeLayout = view.findViewById(R.id.rl_owe_share)

        val tvWriteOwe: TextView = view.findViewById(R.id.tv_write_owe)

        val tvQuickCollection: TextView = view.findViewById(R.id.tv_quick_collection)

        val tvScanPay: TextView = view.findViewById(R.id.tv_scan_pay)

        val tvWriteCharge: TextView = view.findViewById(R.id.tv_write_charge)

        val tvSellStatistics: TextView = view.findViewById(R.id.tv_sell_statistics)

        // Visibility of this wallet card is controlled later in getTodayTrading and in its 104
        // error path.
        val walletLayout = view.findViewById<RoundLinearLayout>(R.id.view_wallet)
        val ivSeeToggle = view.findViewById<ImageView>(R.id.img_see_toggle)

        val rlSellAmount: RelativeLayout = view.findViewById(R.id.rl_sell_amount)
        val rlCollectHistoryOwe: RelativeLayout = view.findViewById(R.id.rl_collect_history_owe)
        val rlTodayDebt: RelativeLayout = view.findViewById(R.id.rl_today_debt)
        val rlDebtCustomer: RelativeLayout = view.findViewById(R.id.rl_debt_customer)
        tvSellAmount = view.findViewById(R.id.tv_sell_amount)

        val rlSellOwe: RelativeLayout = view.findViewById(R.id.rl_sell_owe)
        tvSellOwe = view.findViewById(R.id.tv_sell_owe)

        val rlSellRevenue: RelativeLayout = view.findViewById(R.id.rl_sell_revenue)
        tvSellRevenue = view.findViewById(R.id.tv_sell_revenue)

        tvCollectHistoryOwe = view.findViewById(R.id.tv_collect_history_owe)
        tv_today_debt = view.findViewById(R.id.tv_today_debt)
        tv_debt_customer = view.findViewById(R.id.tv_debt_customer)

        val rlIncome: RelativeLayout = view.findViewById(R.id.rl_income)
        tvIncome = view.findViewById(R.id.tv_income)

        val rlOutcome: RelativeLayout = view.findViewById(R.id.rl_outcome)
        tvOutcome = view.findViewById(R.id.tv_outcome)

        lineChart = view.findViewById(R.id.line_chart)

        // The cached avatar falls back to the default image on error and while loading. updateView
        // later replaces it with the server URL and writes that URL back to the cache.
        ImageLoader.getInstance().load(SpUtils.getString("sp_avatar"))
                .errorId(R.mipmap.ic_default_avatar)
                .placeholderId(R.mipmap.ic_default_avatar)
                .into(ivAvatar)
        tvName.text = SpUtils.getString("sp_name")
        tvCompany.text = SpUtils.getString("sp_company")

        ivRecommend.setOnClickListener(this)
        rlMonthSellAmount.setOnClickListener(this)
        rlOweBalance.setOnClickListener(this)
        rlOweShare.setOnClickListener(this)
        tvWriteOwe.setOnClickListener(this)
        tvQuickCollection.setOnClickListener(this)
        tvScanPay.setOnClickListener(this)
        tvWriteCharge.setOnClickListener(this)
        tvSellStatistics.setOnClickListener(this)
        walletLayout.setOnClickListener(this)
        ivSeeToggle.setOnClickListener(this)
        rlSellAmount.setOnClickListener(this)
        rlSellOwe.setOnClickListener(this)
        rlSellRevenue.setOnClickListener(this)
        rlCollectHistoryOwe.setOnClickListener(this)
        rlIncome.setOnClickListener(this)
        rlOutcome.setOnClickListener(this)
        rlTodayDebt.setOnClickListener(this)
        rlDebtCustomer.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_customer_service).setOnClickListener(this)

        // This text is shown until updateView hands the chart its data.
        lineChart.setNoDataText("暂无数据")
    }

    /**
     * The three requests are independent: no result depends on another, and they may complete in
     * any order.
     */
    override fun onLoad() {
        UserService.userIndex()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<HomeBean>())
                .subscribe(object : HttpObserver<HomeBean>() {
                    override fun onSucceed(t: HomeBean?) {
                        updateView(t)
                    }
                })

        PayService.getCompanyOnlineState()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ScanPayOpenEntity>())
                .subscribe(object : HttpObserver<ScanPayOpenEntity>() {
                    override fun onSucceed(t: ScanPayOpenEntity?) {
                        // This flag is only stored for other screens. If the response is null, the
                        // stored value is null.
                        SpUtils.put("sp_open_online_pay", t?.is_open_online_pay)
                    }
                })

        getTodayTrading()
    }

    /**
     * Guards the wallet register request. onClick sets it to false before calling register, and
     * onFinish resets it, so repeated taps while the request is pending do nothing.
     */
    private var mCanClickWallet = true
    /**
     * Refreshes the wallet card. onLoad calls it, and so do both success paths of the register
     * request in onClick.
     */
    private fun getTodayTrading() {
        WalletService.getTodayTrading()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<TodayTrading>())
                .subscribe(object : HttpObserver<TodayTrading>() {
                    override fun showToast(): Boolean = false

                    override fun onSucceed(t: TodayTrading?) {
                        // The card is made visible on any successful response, even a null one,
                        // before the null check. Only the 104 error path hides it again.
                        view!!.findViewById<RoundLinearLayout>(R.id.view_wallet).visibility = View.VISIBLE
                        if (t != null) {
                            // Cached for the wallet click handler and the see toggle. Both do
                            // nothing until this has been set.
                            mTodayTrading = t
                            // Only state "1" counts as opened. Every other value, including null,
                            // falls through to the not-opened layout.
                            if ("1" == t.state) { // 已开通
                                // 显示今日提示
                                view!!.findViewById<TextView>(R.id.tv_nav_wallet).visibility = View.VISIBLE
                                // 隐藏开通按钮
                                view!!.findViewById<RoundTextView>(R.id.tv_open).visibility = View.GONE
                                // 显示钱包收入、统计
                                view!!.findViewById<LinearLayout>(R.id.view_wallet_data).visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
                                // 钱包收入、统计
                                view!!.findViewById<TextView>(R.id.tv_income_amount).text = if (mSeeFlag) NumberUtils.toStringDecimal(t.income) else "****"
                                // The count is shown unmasked whatever mSeeFlag is, and the toggle
                                // never touches it.
                                view!!.findViewById<TextView>(R.id.tv_income_count).text = "共${t.incomeNums}笔"
                                view!!.findViewById<TextView>(R.id.tv_settle_amount).text = if (mSeeFlag) NumberUtils.toStringDecimal(t.settledAmount) else "****"
                            } else {
                                // 隐藏今日提示
                                view!!.findViewById<TextView>(R.id.tv_nav_wallet).visibility = View.GONE
                                // 显示开通按钮
                                view!!.findViewById<RoundTextView>(R.id.tv_open).visibility = View.VISIBLE
                                // 隐藏钱包收入、统计
                                view!!.findViewById<LinearLayout>(R.id.view_wallet_data).visibility = View.GONE
                                view!!.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                            }
                        }
                    }

                    // The base handling runs first. Only code 104 hides the whole wallet card; any
                    // other code leaves the card's visibility as it was.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: TodayTrading?) {
                        super.onApiException(context, code, errMsg, t)
                        // 错误码 104 时隐藏钱包入口
                        if (code == 104) {
                            view!!.findViewById<RoundLinearLayout>(R.id.view_wallet).visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * init makes getAdList run at most once per fragment instance. isFirst limits the address
     * check to the first non-null summary.
     */
    private var init = false
    private var isFirst = true
    private var mAdIndex = 0

    /**
     * A null summary is ignored entirely and the flags stay untouched, so the next non-null
     * response still counts as the first.
     */
    private fun updateView(t: HomeBean?) {
        if (t == null) return
        // The non-short-circuit "and" gives the same result as "&&" here. Example: the first
        // response has an empty province_id, so the dialog opens and ads are requested. A later
        // reload with the field still empty shows no dialog, because isFirst is already false.
        if (((TextUtils.isEmpty(t.address)) || TextUtils.isEmpty(t.province_id) || TextUtils.isEmpty(
                        t.company_name)) and isFirst
        ) {
            // Both branches request ads when init is still false. Ad dialogs can therefore open
            // while the address dialog is up.
            showUserAddressInputDialog(t.company_name, t.address)
            if (!init) {
                init = true
                getAdList()
            }
        } else {
            if (!init) {
                init = true
                getAdList()
            }
        }
        // This is cleared only after a non-null summary.
        isFirst = false

        ImageLoader.getInstance().load(t.img_url)
                .errorId(R.mipmap.ic_default_avatar)
                .placeholderId(R.mipmap.ic_default_avatar)
                .into(ivAvatar)
        // These cached values seed the header in the next initView. buildParams also reads
        // sp_name.
        SpUtils.put("sp_name", t.user_name)
        SpUtils.put("sp_avatar", t.img_url)
        SpUtils.put("sp_company", t.company_name)
        tvName.text = t.user_name
        tvCompany.text = t.company_name
        tvMonthSellAmount.text = NumberUtils.toStringDecimal(t.month_sell_amount)
        tvOweBalance.text = NumberUtils.toStringDecimal(t.all_owed_amount)
        // When today is null, the tiles keep whatever values they showed before.
        t.today?.let {
            tvSellAmount.text = NumberUtils.toStringDecimal(it.sell_amount)
            tvSellOwe.text = NumberUtils.toStringDecimal(it.sell_owed_amount)
            tvSellRevenue.text = NumberUtils.toStringDecimal(it.sell_received_amount)
            tvCollectHistoryOwe.text = NumberUtils.toStringDecimal(it.receipt_amount)
            tvIncome.text = NumberUtils.toStringDecimal(it.other_in_amount)
            tvOutcome.text = NumberUtils.toStringDecimal(it.other_out_amount)
            tv_debt_customer.text = NumberUtils.toStringDecimal(it.owed_count)
            tv_today_debt.text = NumberUtils.toStringDecimal(it.owed_amount)
        }

        // The total_amount list alone decides which points the chart gets and in what order. Owed
        // amounts are attached afterwards by matching dates.
        val lineChartMarkerBeans = ArrayList<LineChartMarkerBean>()
        t.seven_data?.total_amount?.let {
            for (i in it.indices) {
                val bean = LineChartMarkerBean()
                bean.date = it[i].date
                bean.total_amount = NumberUtils.toStringDecimal(it[i].amount)
                lineChartMarkerBeans.add(bean)
            }
        }

        // For each owed entry, the first bean with an equal date receives the amount, and the
        // break stops the search there. Example: totals for dates d1, d2, d3 and owed only for d2
        // fill owed_amount on the second bean alone. An owed date missing from the totals is
        // dropped.
        t.seven_data?.owed_amount?.let {
            for (i in it.indices) {
                for (j in lineChartMarkerBeans.indices) {
                    if (it[i].date == lineChartMarkerBeans[j].date) {
                        lineChartMarkerBeans[j].owed_amount = NumberUtils.toStringDecimal(it[i].amount)
                        break
                    }
                }
            }
        }

        // The chart is skipped when the fragment has no context.
        context?.let {
            LineChartViewUtil.setLineChartMoreData(it, lineChart, lineChartMarkerBeans)
        }
    }

    /**
     * Returns false while the address dialog is open.
     */
    override fun isOpenResumeLoad(): Boolean {
        return !isShowInputDialog
    }

    /**
     * The flag is set before the dialog shows and cleared by its dismiss callback. The confirm
     * callback turns the entered fields into params and saves them.
     */
    private fun showUserAddressInputDialog(company_name: String?, address: String?) {
        isShowInputDialog = true
        val dialog = UserAddressInputDialog.newInstance(company_name, address)
        dialog.setRightListener(object : UserAddressInputDialog.RightListener {
            override fun onClick(shopName: String?, provinceName: String?, cityName: String?, townName: String?, address: String?) {
                saveUserInfo(buildParams(shopName, provinceName, cityName, townName, address))
            }
        })
        dialog.onClickListener = object : UserAddressInputDialog.OnClickListener {
            override fun onDismiss() {
                isShowInputDialog = false
            }
        }
        // This dialog uses the activity's supportFragmentManager, whereas showAd uses the
        // fragment's fragmentManager.
        dialog.show(activity?.supportFragmentManager, "userAddressInputDialog")
    }

    /**
     * On success it updates the cached company name, posts MODIFY_USER_INFO_UPDATE on the bus and
     * updates the company label. The province, city, town and address are sent but not cached
     * locally.
     */
    fun saveUserInfo(params: UserInfoSaveParams) {
        UserService.saveUserInfo(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        SpUtils.put("sp_company", params.company_name)
                        Bus.get().send(BusConstants.MODIFY_USER_INFO_UPDATE)
                        tvCompany.text = params.company_name
                    }
                })
    }

    /**
     * The dialog does not edit user_name, so it is taken from sp_name as cached by updateView or a
     * previous session.
     */
    private fun buildParams(shopName: String?, provinceName: String?, cityName: String?, townName: String?, address: String?): UserInfoSaveParams {
        val params = UserInfoSaveParams()
        params.user_name = SpUtils.getString("sp_name")
        params.company_name = shopName
        params.province_name = provinceName
        params.city_name = cityName
        params.town_name = townName
        params.address = address
        return params
    }

    override fun onCreateContentResId() = R.layout.fragment_home

    /**
     * Each success restarts the ad chain from index 0. A null response sets the list to null, so
     * showAd shows nothing.
     */
    private fun getAdList() {
        UserService.getAdvert2()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Advertise>())
                .subscribe(object : HttpObserver<Advertise>() {
                    override fun onSucceed(t: Advertise?) {
                        mAdList = t?.list
                        mAdIndex = 0
                        showAd()
                    }
                })
    }

    /**
     * This is null until the first successful trading response with a non-null body.
     */
    private var mTodayTrading: TodayTrading? = null
    /**
     * Starts true, so amounts are shown unmasked by default.
     */
    private var mSeeFlag = true
    /**
     * Shows the ad at mAdIndex. Each onNext advances the index and calls this method again, so the
     * ads appear one after another. Example: with two items, index 0 is shown, onNext sets it to 1
     * and shows that ad, and the next onNext sets it to 2, which is not below the size of 2, so
     * the chain stops. Only the item's type is passed to the dialog.
     */
    private fun showAd() {
        mAdList?.let {
            if (it.size > mAdIndex) {
                val item = it[mAdIndex]
                val dialog = CommonShowDialog()
                dialog.setType(item.type)
                dialog.setListener(object : CommonShowDialog.Listener {
                    override fun onNext() {
                        mAdIndex += 1
                        showAd()
                    }
                })
                dialog.show(fragmentManager, "CommonShowDialog")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The cached token is passed to the H5 page in its parameter map.
            R.id.iv_recommend -> H5Activity.start(context, R.style.AppBaseTheme, Constant.RECOMMEND_COURTEOUS, hashMapOf("token" to SpUtils.getString("sp_token")), "推荐分享")
            // These three tiles open the statistics with false. The sell-owe tile opens the same
            // screen with true.
            R.id.rl_month_sell_amount, R.id.tv_sell_statistics, R.id.rl_sell_amount -> // 销售统计
                SalesStatisticsActivity.start(context, false)
            R.id.rl_owe_share -> // 欠款分摊
                startActivity(Intent(context, FastPaymentActivity::class.java))
            R.id.tv_write_owe -> // 写欠款单
                startActivity(Intent(context, AddOwedOrderActivity::class.java))
            R.id.rl_owe_balance, R.id.tv_quick_collection -> // 快速收款
                startActivity(Intent(context, FastPaymentActivity::class.java))
            R.id.tv_scan_pay -> ScanCashierActivity.start(activity)
            R.id.tv_write_charge -> // 写收支费用
                startActivity(Intent(context, AddCostActivity::class.java))
            R.id.rl_income, R.id.rl_outcome -> // 资金统计
                startActivity(Intent(context, MoneyStatisticsActivity::class.java))
            R.id.rl_sell_owe -> // 销售统计
                SalesStatisticsActivity.start(context, true)
            R.id.img_customer_service -> // 在线客服
                H5Activity.start(
                        activity,
                        R.style.AppBaseTheme,
                        Constant.CUSTOMER_SERVICE_URL,
                        "在线客服"
                )
            // Both debt tiles open the same customer debt list.
            R.id.rl_debt_customer,
            R.id.rl_today_debt -> {
                startActivity(Intent(context, CustomerDebtListActivity::class.java))
            }
            R.id.rl_collect_history_owe -> startActivity(Intent(context, IncomeowedListActivity::class.java))
            // Taps do nothing while a register request is pending or before any trading data has
            // loaded. State "0" either registers an account (apply_id "0") or branches on
            // apply_status. Any other state opens the wallet.
            R.id.view_wallet -> {
                if (mCanClickWallet) {
                    mTodayTrading?.let {
                        if ("0" == it.state) { // 未开通
                            if ("0" == it.apply_id) { // 未开户
                                // Cleared before the request is made. onFinish sets it back
                                // whatever the result.
                                mCanClickWallet = false
                                WalletService.register()
                                        .compose(ResponseTransformer.transform())
                                        .subscribe(object : HttpObserver<TodayTrading>() {
                                            // The observer's progress dialog is tied to the host
                                            // activity.
                                            override fun showProgressDialog(): Context? = activity

                                            override fun onSucceed(trading: TodayTrading?) {
                                                if (trading != null) {
                                                    // If the account comes back already opened, the card
                                                    // only refreshes. Otherwise the H5 application page
                                                    // opens with the new apply_id, and the card
                                                    // refreshes as well.
                                                    if ("1" == trading.state) { // 已开通
                                                        getTodayTrading()
                                                    } else {
                                                        H5Activity.start(activity, R.style.AppTheme, Constant.ZHIFUTONG_INTRODUCE_URL, HttpUtils.getHeadParams(), "芝富通", trading.apply_id)
                                                        getTodayTrading()
                                                    }
                                                }
                                            }

                                            override fun onFinish() {
                                                mCanClickWallet = true
                                            }
                                        })
                            } else { // 已有开户申请
                                when (val status = it.apply_status) {
                                    "" -> { // 申请状态为空时查询申请详情
                                        WalletService.getApplyDetail(it.apply_id)
                                                .compose(ResponseTransformer.transform())
                                                .subscribe(object : HttpObserver<PersonalApply>() {
                                                    override fun onSucceed(data: PersonalApply?) {
                                                        // A null response makes this comparison false, so
                                                        // the result page opens in that case too.
                                                        if ("" == data?.applicationStatus) { // 进H5输入数据
                                                            H5Activity.start(activity, R.style.AppTheme, Constant.ZHIFUTONG_INTRODUCE_URL, HttpUtils.getHeadParams(), "芝富通", it.apply_id)
                                                        } else { // 查看结果
                                                            ResultActivity.start(context, 1, it.apply_id)
                                                        }
                                                    }
                                                })
                                    }
                                    "succeeded" -> { // 申请通过
                                        startActivity(Intent(context, WalletActivity::class.java))
                                    }
                                    else -> { // 其他状态查看结果
                                        // Any other status, including null, opens the result page.
                                        ResultActivity.start(context, 1, it.apply_id)
                                    }
                                }
                            }
                        } else {
                            startActivity(Intent(context, WalletActivity::class.java))
                        }
                    }
                }
            }
            // Does nothing until trading data has loaded, so mSeeFlag cannot change before the
            // first wallet response. Each tap flips the flag, swaps the eye icon and masks or
            // shows both amounts, while the income count is left as it is.
            R.id.img_see_toggle -> {
                mTodayTrading?.let {
                    mSeeFlag = !mSeeFlag
                    if (mSeeFlag) {
                        view!!.findViewById<ImageView>(R.id.img_see_flag).setImageResource(R.mipmap.ic_wallet_visible)
                        // 钱包收入、统计
                        view!!.findViewById<TextView>(R.id.tv_income_amount).text = NumberUtils.toStringDecimal(it.income)
                        view!!.findViewById<TextView>(R.id.tv_settle_amount).text = NumberUtils.toStringDecimal(it.settledAmount)
                    } else {
                        view!!.findViewById<ImageView>(R.id.img_see_flag).setImageResource(R.mipmap.ic_wallet_invisible)
                        // 钱包收入、统计
                        view!!.findViewById<TextView>(R.id.tv_income_amount).text = "****"
                        view!!.findViewById<TextView>(R.id.tv_settle_amount).text = "****"
                    }
                }
            }
        }
    }
}

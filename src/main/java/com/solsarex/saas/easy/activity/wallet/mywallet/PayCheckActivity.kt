/*
 * Payment checkout screen that fills in a payee and an amount, lets the user pick one of three
 * fixed payment rows and starts the payment. It opens in one of two ways: the String `start`
 * passes a scanned code, and the payee is then fetched through `decrQrCodeData`; the record
 * `start` sets `action`, and the payee is built locally from the record with `code` set to "". Row
 * 0 asks for a password and calls `UserWalletService.payments`, row 1 opens a WeChat mini program
 * and row 2 checks for an installed handler. After a successful row 0 payment this activity posts
 * a `PayState`, which `onEventMainThread` receives to open the result screen; this works only
 * while the `register` in `onCreate` is paired with the `unregister` in `onDestroy`.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.PayAccountSelectAdapter
import com.solsarex.saas.easy.bean.wallet.Account
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.bean.wallet.PayState
import com.solsarex.saas.easy.bean.wallet.QInfoEntity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.UserWalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.utils.keyboard.PayPwdInputDialogUtil
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import de.greenrobot.event.EventBus

import java.io.Serializable

/**
 * 付款核对
 */
class PayCheckActivity : BaseActivity() {
    /**
     * The scanned code from the "code" extra, sent as `qrCodeDataId`. It is null when no extra was
     * given, and it is forced to "" on the order path so that the row 0 null check still passes.
     */
    var code: String? = null
    /** 是否可以点击支付按钮 */
    internal var mFlag: Boolean = false
    /**
     * Index of the chosen row in `mAccountList`. Positions 1 and 2 select the mini program and
     * installation-check branches, and every other value selects the balance-password branch.
     */
    internal var mSelectPosition: Int = 0
    private val mAccountList = ArrayList<Account>()
    /**
     * Built around `mAccountList`; `loadAccountDatas` refills that same list and then notifies
     * this adapter.
     */
    private var mAccountAdapter: PayAccountSelectAdapter? = PayAccountSelectAdapter(mAccountList)
    private val mPwdList = ArrayList<RoundTextView>()
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * Payee data. It stays null until `decrQrCodeData` succeeds or the order path builds it, and
     * row 0 refuses to pay while its `userId` is null.
     */
    internal var qInfoEntity: QInfoEntity? = null
    /**
     * Written only by the remark dialog's confirm button. It is sent as the memo, and a null or
     * empty value becomes an empty memo.
     */
    var remark: String? = null
    /**
     * Non-null only on the order path. Its `orderNo` is sent with both payment routes; otherwise
     * "" is sent.
     */
    var incomeExpandRecord: IncomeExpandRecord? = null

    /**
     * Registering before `initView` ensures that any `PayState` posted from this screen's own
     * payment reaches `onEventMainThread`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_check)
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "付款"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_account).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_account).adapter = mAccountAdapter
        // Read on both paths, although the order path overwrites it with "" afterwards.
        code = intent.getStringExtra("code")
        // The watcher runs on every edit, including the `setText` calls made by `getPayInfo` and
        // by the order path, so a prefilled amount enables the pay button without typing.
        findViewById<EditText>(R.id.etv_amount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkConfirm()
            }
        })

        // Only the record overload of `start` sets this action, so any other launch goes to
        // `getPayInfo`.
        if (PayCheckActivity.action == intent.action) {
            incomeExpandRecord = (intent.getSerializableExtra("order") as IncomeExpandRecord?)
            if (incomeExpandRecord != null) {
                qInfoEntity = QInfoEntity()
                code = ""
                qInfoEntity?.userId = incomeExpandRecord?.tradeUserId
                qInfoEntity?.shopName = incomeExpandRecord?.tradeUserName
                // The sign is dropped, so a record whose `receivedMoney` is -12.5 prefills 12.5.
                qInfoEntity?.money = incomeExpandRecord?.receivedMoney?.let { Math.abs(it.toFloat()) }
                // The field is locked only for a positive amount. A zero or missing amount leaves
                // it editable for the user to type.
                if (qInfoEntity?.money != null && qInfoEntity?.money!! > 0) {
                    findViewById<EditText>(R.id.etv_amount).setText(NumberUtils.toString(qInfoEntity?.money, 2))
                    findViewById<EditText>(R.id.etv_amount).isEnabled = false
                }
            }
        } else {
            getPayInfo()
        }
        // The rows are loaded on both paths and do not depend on the payee lookup.
        loadAccountDatas()
        // The position is kept here for the pay click and also in the adapter so the chosen row is
        // highlighted.
        mAccountAdapter!!.setOnItemClickListener { adapter, view, position ->
            mSelectPosition = position
            mAccountAdapter!!.selectPosition = position
            mAccountAdapter!!.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_add_remark).setOnClickListener { v ->
            showRemarkDialog()
        }

        findViewById<RoundTextView>(R.id.tv_pay).setOnClickListener { view ->
            if (!mFlag) return@setOnClickListener
            val amount = findViewById<EditText>(R.id.etv_amount).text.toString()
            // This is a second guard: `mFlag` already implies non-empty text, but the text is read
            // again at click time.
            if(amount.isEmpty()){
                ToastUtils.show("请输入支付金额")
            }else {
                // Every value is interpolated into the query as a string. For example, a null
                // `remark` gives `memo=` and no order record gives `orderNo=`.
                if (mSelectPosition == 1) {
                    val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
                    req.path = "page/web_pay/web_pay?userId=${qInfoEntity?.userId}&amount=${findViewById<EditText>(
                            R.id.etv_amount).text.toString().trim()}&memo=${if (remark.isNullOrEmpty()) {
                        ""
                    } else {
                        remark
                    }}&qrCodeDataId=$code&orderNo=${if (incomeExpandRecord == null) "" else incomeExpandRecord?.orderNo}" ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    LogUtils.i("minipath:----${req.path}")
                    req.miniprogramType = 0
                    api.sendReq(req)
                } else if (mSelectPosition == 2) {

                    // Shows a toast and returns when no installed app handles the payment URI.
                    if (!checkAliPayInstalled(this)) {
                        ToastUtils.show("请先安装支付宝")
                        return@setOnClickListener
                    }
                } else {
                    // On the order path `code` is "", which passes this check, so only a missing
                    // payee id blocks it there.
                    if (qInfoEntity?.userId == null || code == null) return@setOnClickListener
                    val payUtil = PayPwdInputDialogUtil(this, amount, 1)
                    // `onDone` receives the entered password, which is passed as the second
                    // argument of `payments`.
                    payUtil.show(object : PayPwdInputDialogUtil.OnDoneListener { override fun onDone(it: String) {
                        // `bindUntilDestroy` ties the request to this activity, so a finished
                        // screen does not receive the callbacks.
                        UserWalletService.payments(qInfoEntity?.userId!!, it, findViewById<EditText>(R.id.etv_amount).text.toString().trim(), remark, code!!, if (incomeExpandRecord == null) "" else incomeExpandRecord?.orderNo).compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>(){
                                    override fun onSucceed(t: Any?) {
                                        payUtil?.dismiss()
                                        // State 1 marks success. This activity's own
                                        // `onEventMainThread` handles the post, opens the result
                                        // screen and finishes.
                                        val state = PayState()
                                        state.state = 1
                                        state.name = qInfoEntity?.shopName
                                        state.money = NumberUtils.toString(findViewById<EditText>(R.id.etv_amount).text)
                                        EventBus.getDefault().post(state)
                                    }

                                    // After the base handling, only the dialog is closed, so the
                                    // user stays on this screen and can try again.
                                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                                        super.onFailed(e, code, errMsg)
                                        payUtil?.dismiss()
                                    }
                                })
                    } })
                }
            }
        }

    }

    /**
     * Only emptiness is checked, so an entry such as "0" still enables payment. The background
     * colour of the button reflects `mFlag`.
     */
    private fun checkConfirm() {
        val amount = findViewById<EditText>(R.id.etv_amount).text.toString()
        if (amount.isNotEmpty()) {
            mFlag = true
            findViewById<RoundTextView>(R.id.tv_pay).setRvBackgroundColor(Color.parseColor("#ef2505"))
        } else {
            mFlag = false
            findViewById<RoundTextView>(R.id.tv_pay).setRvBackgroundColor(Color.parseColor("#4def2505"))
        }
    }

    //显示备注对话框
    private fun showRemarkDialog() {
        // The dialog is prefilled from `tv_remark` with the cursor at the end. Confirming writes
        // the text to both `tv_remark` and `remark`: empty text hides the label and restores the
        // add prompt, while other text shows the label and switches the link to "修改". Cancelling
        // leaves the old remark unchanged.
        val dialog = AlertDialog.Builder(this).create()
        val dViewRemark = layoutInflater.inflate(R.layout.dialog_collection_remark, null)
        dViewRemark.findViewById<TextView>(R.id.tv_title).text = "添加付款备注"
        val etvContent = dViewRemark.findViewById<EditText>(R.id.etv_content)
        if (findViewById<TextView>(R.id.tv_remark).text.toString().isNotEmpty()) {
            etvContent.setText(findViewById<TextView>(R.id.tv_remark).text.toString())
            etvContent.setSelection(etvContent.text.toString().length)
        }
        dViewRemark.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dViewRemark.findViewById<View>(R.id.tv_confirm).setOnClickListener { v ->
            val newRemark = etvContent.text.toString()
            findViewById<TextView>(R.id.tv_remark).text = newRemark
            remark = newRemark
            if (newRemark.isEmpty()) {
                findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_remark).text = "添加付款备注"
            } else {
                findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_remark).text = "修改"
                remark = newRemark
            }
            dialog.dismiss()
        }
        dialog.setView(dViewRemark)
        dialog.show()
    }

    /**
     * Builds three rows in a fixed order. Their indices must match the 1 and 2 checks in the pay
     * click, so reordering the rows would change which payment route each row triggers.
     */
    private fun loadAccountDatas() {
        mAccountList.clear()
        for (i in 0..2) {
            val account = Account()
            if (i == 0) {
                account.name = "账户余额"
                account.icon = R.mipmap.ic_wallet
            }
            if (i == 1) {
                account.name = "微信支付"
                account.icon = R.mipmap.ic_pay_wechat
            }
            if (i == 2) {
                account.name = "支付宝支付"
                account.icon = R.mipmap.ic_zhifubao
            }
            mAccountList.add(account)
        }
        mAccountAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns early for a null or empty code, which leaves `qInfoEntity` null and makes row 0 do
     * nothing.
     */
    private fun getPayInfo() {
        if (code.isNullOrEmpty()) {
            return
        }
        val service = UserWalletService.decrQrCodeData(code!!)
        service.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QInfoEntity>() {
                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                        super.onFailed(e, code, errMsg)
                        // The screen cannot pay without payee data, so a failed lookup closes it.
                        this@PayCheckActivity.finish()
                    }

                    override fun onSucceed(t: QInfoEntity?) {
                        qInfoEntity = t
                        // As on the order path, only a positive amount is prefilled and locked.
                        if (t?.money != null && t?.money!! > 0) {
                            findViewById<EditText>(R.id.etv_amount).setText(NumberUtils.toString(t?.money, 2))
                            findViewById<EditText>(R.id.etv_amount).isEnabled = false
                        }
                    }
                })
    }

    // Called by EventBus on the main thread when a PayState is posted
    fun onEventMainThread(state: PayState) {
        // On success the name and amount are taken from this screen and this activity finishes, so
        // the back button does not return to a completed checkout. Any other state opens the
        // result screen but keeps this screen underneath.
        if (state.state == 1) {
            state.name = qInfoEntity?.shopName
            state.money = NumberUtils.toString(findViewById<EditText>(R.id.etv_amount).text)
            PayStateActivity.start(this@PayCheckActivity, state)
            finish()
        } else {
            PayStateActivity.start(this@PayCheckActivity, state)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * `resolveActivity` returns null when no installed activity handles a VIEW intent for this
     * URI, so false means no handler was found.
     */
    fun checkAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    companion object {
        /**
         * Marks a launch from an order record, and `initView` compares the intent action against
         * it.
         */
        val action = "action_repay"

        /**
         * Scanned-code launch, which leads to the `getPayInfo` lookup.
         */
        fun start(context: Context, code: String) {
            val intent = Intent(context, PayCheckActivity::class.java)
            intent.putExtra("code", code)
            context.startActivity(intent)
        }

        /**
         * The cast selects the `Serializable` overload of `putExtra`, which matches the
         * `getSerializableExtra` call in `initView`.
         */
        fun start(context: Context, incomeExpandRecord: IncomeExpandRecord) {
            val intent = Intent(context, PayCheckActivity::class.java)
            intent.putExtra("order", incomeExpandRecord as Serializable)
            intent.action = action
            context.startActivity(intent)
        }
    }
}

/*
 * Records a payment against a customer's owed amount. The receipt params arrive in the intent and
 * the owed total is shown. The user types the paid amount on a custom keyboard, can set a discount
 * through a dialog, and picks an account from a grid loaded from the server. The keyboard's finish
 * key runs checkData and saves an offline receipt. The scan-pay row either saves an online receipt
 * and opens the scan-pay screen, or opens the apply page when online pay is not enabled in
 * preferences. Both save paths fill the shared params object, send it, and finish the screen.
 */
package com.solsarex.saas.easy.activity.customer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.online_pay.ScanPayActivity
import com.solsarex.saas.easy.activity.online_pay.ScanPayApplyActivity
import com.solsarex.saas.easy.adapter.CollectMoneyAccountAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.keyboard.CustomerDiscountAmountDialog
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.view.SpaceGridItemDecoration

import kotlinx.android.synthetic.main.activity_customer_collect_money.*

import rx.bus.Bus

/**
 * 收银台
 */
class CollectMoneyActivity : BaseActivity() {

    /**
     * Copied from the params in updateView; checkData rejects an empty id, and an id of "0" must
     * leave no balance owed.
     */
    private var customerId: String? = null
    private var isFast = false
    /**
     * Set by a grid click and checked only for offline receipts; saveReceipt reads the account
     * from the adapter's checkPosition instead.
     */
    private var accountId: String? = null
    private val accountList = arrayListOf<AccountBean>()
    private val accountAdapter by lazy { CollectMoneyAccountAdapter(accountList) }
    private var customerReceiptParams: CustomerReceiptParams? = null
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * Recomputed on every read as total minus discount minus paid; for example 100 total, discount
     * "5" and 90 paid gives 5 still owed, and a negative result means an overpayment.
     */
    private val owed get() = NumberUtils.sub(orderTotalAmount, NumberUtils.toString(discountAmount), NumberUtils.toDouble(et_paid_amount))
    private var orderTotalAmount = 0.0
    /**
     * 优惠金额
     */
    private var discountAmount = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_collect_money)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "收银台"
        toolbar_back.setOnClickListener { finish() }
        // This params object is later filled in by saveReceipt and sent as the request.
        customerReceiptParams = intent.getSerializableExtra("intent_action") as CustomerReceiptParams
        isFast = intent.getBooleanExtra("object_boolean", false)
        updateView()
        initKeyBoard()
        tv_floor.setOnClickListener { showDiscountDialog() }
        et_paid_amount.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))

        et_paid_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit only refreshes the discount label; owed is not cached, so nothing else
                // needs updating.
                count()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        rcy_account.layoutManager = GridLayoutManager(this, 5)
        rcy_account.adapter = accountAdapter
        rcy_account.addItemDecoration(SpaceGridItemDecoration(5, UiUtils.dp2px(this, 6f), false))
        // Keeps both the account id and the highlighted position, and redraws the whole grid so
        // only the new item shows as checked.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as AccountBean
            accountId = item.account_id
            accountAdapter.checkPosition = position
            accountAdapter.notifyDataSetChanged()
        }
        // Replaces the grid contents with the server list, or with an empty list when the result
        // or its list is null.
        SalesService.getAccountList().observe(this) {
            accountList.clear()
            accountList.addAll(it?.list_ ?: arrayListOf())
            accountAdapter.notifyDataSetChanged()
        }

        tv_pay_all.setOnClickListener {
            // Fills in total minus discount, so owed becomes zero; with 100 owed and "5" off, the
            // field gets 95, and the cursor moves to the end.
            et_paid_amount.setText(BigDecimalUtils.sub(orderTotalAmount, discountAmount).toString())
            et_paid_amount.setSelection(et_paid_amount.length())
        }
        rl_scan_pay.setOnClickListener {
            // Online pay counts as enabled only when the stored flag is "1".
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                if (checkData(true)) saveReceipt(true)
            } else {
                ScanPayApplyActivity.start(this, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
            }
        }
    }

    private fun initKeyBoard() {
        keyboardHelperBase = KeyboardHelper_Base(this@CollectMoneyActivity, keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboard_customer_collect_money)
        keyboardHelperBase.attachTo(et_paid_amount)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener {
            override fun onFinish() {
                collectMoney()
            }

            override fun onOwedAll() {
            }
        })
    }

    private fun collectMoney() {
        if (!checkData(false)) return
        // A position of -1 means no account is highlighted; this check also keeps saveReceipt from
        // indexing accountList with -1.
        if (accountAdapter.checkPosition == -1) {
            ToastUtils.show("请选择收款账户")
            return
        }
        saveReceipt(false)
    }

    private fun saveReceipt(isOnlineOrder: Boolean) {
        // Online receipts send account "0" and is_online_order "1"; offline ones use the
        // highlighted account.
        customerReceiptParams?.account_id = if (isOnlineOrder) "0" else accountList[accountAdapter.checkPosition].account_id
        customerReceiptParams?.discount_amount = discountAmount
        customerReceiptParams?.amount = et_paid_amount.text.toString()
        customerReceiptParams?.is_online_order = if (isOnlineOrder) "1" else "0"
        CustomerService.saveReceipt(customerReceiptParams)
                .observe(this) {
                    // On success, an online receipt continues to scan-pay with the returned
                    // receipt id and amount, while an offline one broadcasts MODIFY_OWED_ORDER on
                    // the bus; the screen then closes in both cases.
                    if (isOnlineOrder) {
                        // 4: fast owed order, 2: owed order
                        ScanPayActivity.start(this, it?.receipt_id, customerReceiptParams?.amount, if (isFast) 4 else 2, true)
                    } else {
                        Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
                        ToastUtils.show("收银成功!")
                    }
                    finish()
                }
    }

    private fun updateView() {
        customerReceiptParams?.let {
            customerId = it.custom_id
            tv_customer_name.text = it.custom_name
            // The owed amount from the params becomes the order total that owed and the pay-all
            // button work from.
            orderTotalAmount = NumberUtils.toDouble(it.ownd_amount)
            tv_total_amount.text = it.ownd_amount.toNumber()
        }
        count()
    }

    @SuppressLint("SetTextI18n")
    private fun count() {
        tv_floor_amount.text = "已优惠：" + NumberUtils.toStringDecimal(discountAmount) + "元"
    }

    private fun showDiscountDialog() {
        val dialog = CustomerDiscountAmountDialog().createDialog(this)
        dialog.setOnClickListener(object : CustomerDiscountAmountDialog.OnClickListener {
            override fun onConfirm(floorPrice: String, receivePrice: String) {
                // Only the discount is kept; the dialog's receivePrice is ignored.
                discountAmount = floorPrice
                count()
            }
        })
        dialog.setGoodAttr(customerReceiptParams?.ownd_amount, discountAmount)
        dialog.show()
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a paid amount is required only
     * online, an account only offline, owed rounded to two places must not be negative, a customer
     * is required, and customer "0" must pay in full; for example, 100 total with 80 paid leaves
     * 20 owed and is refused for that customer.
     */
    private fun checkData(isOnlineOrder: Boolean): Boolean {
        if (et_paid_amount.text.isNullOrEmpty() && isOnlineOrder) {
            ToastUtils.show("请先填写实收金额")
            return false
        }
        if (accountId.isNullOrEmpty() && !isOnlineOrder) {
            ToastUtils.show("请选择支付方式！")
            return false
        }
        if (NumberUtils.toDouble(owed, 2) < 0) {
            ToastUtils.show("本单实收不能大于本单金额")
            return false
        }
        if (customerId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择客户")
            return false
        }
        if (!customerId.isNullOrEmpty() && customerId == "0" && NumberUtils.toDouble(owed, 2) > 0) {
            ToastUtils.show("顾客，不能欠款")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when {
            // A successful result from request 4144 with paySuccess set broadcasts the same
            // owed-order refresh as an offline save.
            requestCode == 4144 && data?.getBooleanExtra("paySuccess", false) == true -> {
                Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
            }
        }
    }

    companion object {
        /**
         * isFast travels as a nullable Boolean extra and is read back with false as the default;
         * it later selects type 4 instead of 2 for scan pay.
         */
        fun startActivity(activity: Activity, params: CustomerReceiptParams, isFast: Boolean? = false) {
            val intent = Intent(activity, CollectMoneyActivity::class.java)
            intent.putExtra("intent_action", params)
            intent.putExtra("object_boolean", isFast)
            activity.startActivity(intent)
        }
    }
}

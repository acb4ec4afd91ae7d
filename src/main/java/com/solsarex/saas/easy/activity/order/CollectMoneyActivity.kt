/*
 * Checkout screen for a sales order: it reads the order parameters from the intent, shows the
 * total, and after each edit it recomputes the owed amount as total minus rounded-off amount minus
 * paid amount. The user picks a payment account from a grid filled by returnAccountListResult,
 * then finishes in one of three ways: the keyboard finish key sends "0", the confirmed owe-all
 * dialog sends "1", and the scan button sends "2" when online pay is on. Each way runs checkData,
 * then buildParams, then presenter.saveSalesOrder, and only when type is 1. saveSalesOrderResult
 * receives the saved order, opens its detail screen and closes this one. onActivityResult handles
 * request code 4103 by replacing the customer id and name.
 */
package com.solsarex.saas.easy.activity.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.online_pay.ScanPayActivity
import com.solsarex.saas.easy.activity.online_pay.ScanPayApplyActivity
import com.solsarex.saas.easy.adapter.CollectMoneyAccountAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.keyboard.FloorAmountDialog
import com.solsarex.saas.easy.utils.keyboard.KeyBoardView_Base
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.utils.print.PrintManyUtils
import com.solsarex.saas.easy.view.SpaceGridItemDecoration
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import kotlinx.android.synthetic.main.activity_collect_money.*

class CollectMoneyActivity : BaseActivity() {

    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private var salesOrderParams: SalesOrderParams? = null
    // Parsed from the incoming received_amount, this is the base for every owed and full-payment
    // calculation.
    private var orderTotalAmount: Double = 0.0
    // Null or empty means no customer is chosen, and "0" is treated as a retail customer who may
    // not owe money.
    private var customerId: String? = null
    // Set only by tapping an account in the grid; the "0" path requires it, and the "2" path sends
    // "0" in its place.
    private var accountId: String? = null
    private lateinit var presenter: CollectMoneyPresenter
    private val accountList = ArrayList<AccountBean>()
    private val accountAdapter by lazy { CollectMoneyAccountAdapter(accountList) }
    // Comes from the intent and defaults to 1; only type 1 loads the order parameters and lets
    // collectMoney save.
    private var type = 1
    // Held as a string and replaced by the floor dialog; every owed figure and the saved
    // floor_amount read it.
    private var floorAmount = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "收银台"
        toolbar_back.setOnClickListener { finish() }
        presenter = CollectMoneyPresenter(this)

        type = intent.getIntExtra("intent_type", 1)
        if (type == 1) {
            salesOrderParams = intent.getSerializableExtra("intent_action") as SalesOrderParams
            updateView()
        }

        initKeyBoard()

        tv_customer_name.setOnClickListener {
            CustomerSelectActivity.startActivity(this)
        }
        tv_floor.setOnClickListener {
            showFloorDialog()
        }
        et_paid_amount.requestFocus()
        // Limits typed amounts to two decimals, so getOwed and the two-decimal checks in checkData
        // see at most cents.
        val filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        et_paid_amount.filters = filters

        et_paid_amount.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                count()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        tv_all_paid.setOnClickListener {
            // Fills in total minus rounded-off amount, so the owed amount becomes zero; e.g. total
            // 100 and floor 0.5 gives 99.5.
            et_paid_amount.setText(NumberUtils.toStringDecimal(NumberUtils.sub(orderTotalAmount,NumberUtils.toString(floorAmount))))
            et_paid_amount.setSelection(et_paid_amount.length())
            count()
        }

        rcy_account.layoutManager = GridLayoutManager(this,5)
        rcy_account.adapter = accountAdapter
        rcy_account.addItemDecoration( SpaceGridItemDecoration(5, UiUtils.dp2px(this, 6f), false))

        // Stores the tapped account id and moves the highlight, refreshing the whole grid so the
        // previous choice is cleared.
        accountAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val accountBean = baseQuickAdapter.getItem(i) as AccountBean
            accountId = accountBean.account_id

            accountAdapter.checkPosition = i
            accountAdapter.notifyDataSetChanged()
        }
        presenter.getAccountList()
        rl_scan_pay.setOnClickListener {
            // With the online-pay flag "1" the order is saved as an online order; otherwise the
            // online-pay application page opens.
            if (SpUtils.getString("sp_open_online_pay") == "1"){
                collectMoney("2")
            } else {
                ScanPayApplyActivity.start(this, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
            }
        }

    }

    private fun initKeyBoard(){
        val keyboardView = findViewById<KeyBoardView_Base>(R.id.keyboard_view)
        keyboardHelperBase = KeyboardHelper_Base(this, keyboardView)
        keyboardHelperBase.setXml(R.xml.keyboard_collect_money)
        keyboardHelperBase.attachTo(et_paid_amount)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener {
            override fun onOwedAll() {
                // A retail customer ("0") is refused here, before the confirmation dialog appears.
                if (customerId == "0") {
                    ToastUtils.showShort("顾客不能欠款")
                    return
                }
                showOwedAllDialog()
            }

            override fun onFinish() {
                collectMoney("0")
            }
        })
    }

    private fun collectMoney(isOwed:String){
        // When type is not 1, nothing is saved and no message is shown.
        if (checkData(isOwed) && this@CollectMoneyActivity.type == 1) {
            presenter.saveSalesOrder(buildParams(isOwed))
        }
    }

    private fun updateView(){
        salesOrderParams?.let {
            customerId = it.custom_id
            tv_customer_name.text = it.custom_name
            orderTotalAmount = NumberUtils.toDouble(it.received_amount)
            tv_total_amount.text = it.received_amount
            floorAmount = NumberUtils.toString(it.floor_amount)

            //客户名称为零售用户的情况下 默认收款为订单账面总价
            if (customerId.isNullOrEmpty() || customerId == "0"){
                et_paid_amount.setText(NumberUtils.toStringDecimal(orderTotalAmount))
                et_paid_amount.setSelection(et_paid_amount.length())
            }
        }
        // Runs even when there are no order parameters, so the labels show starting values.
        count()
    }

    /**
     * 获取账户列表返回结果
     *
     */
    fun returnAccountListResult(list: ArrayList<AccountBean>){
        accountList.clear()
        accountList.addAll(list)
        accountAdapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    private fun count() {
        // Only refreshes the two labels; it does not change any stored amount.
        tv_floor_amount.text = "已抹零：${NumberUtils.toStringDecimal(floorAmount)}元"
        tv_owed_amount.text = "欠款：${NumberUtils.toStringDecimal(getOwed())}元"

    }

    /**
     * 未付金额  =  总金额  -  已付金额  -  已抹零金额
     */
    private fun getOwed() = NumberUtils.sub(orderTotalAmount, NumberUtils.toString(floorAmount), NumberUtils.toDouble(et_paid_amount))

    /**
     * 抹零金额设置界面
     */
    private fun showFloorDialog(){
        // The dialog may be null, in which case nothing is shown.
        val dialog = FloorAmountDialog().createDialog(this)
        dialog?.let { dialogFloor ->
            dialogFloor.setOnClickListener( object : FloorAmountDialog.OnClickListener{
                override fun onConfirm(floorPrice: String, receivePrice: String) {
                    // Only the rounded-off amount is kept; the labels are refreshed right away.
                    floorAmount = floorPrice
                    count()
                }
            })
            dialogFloor.setGoodAttr(salesOrderParams?.received_amount, floorAmount)
            dialogFloor.show()
        }
    }

    /**
     * 本单全部欠款 提示框
     */
    private fun showOwedAllDialog(){
        // Only the confirm button is wired, and it saves the order as fully owed.
        val deficitDialogFragment = ConfirmCommonDialog.newInstance(0, null)
        deficitDialogFragment.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                collectMoney("1")
            }
        })
        deficitDialogFragment.show(supportFragmentManager, "owedAllDialog")
    }

    /**
     * 判断是否符合收银要求
     * isPay："0" 完成收银，"1" 本单全部欠款，"2" 扫码收银
     */
    private fun checkData(isPay:String):Boolean{
        // Checks run in order and the first failure shows a message; e.g. total 100, floor 0 and
        // paid 100.5 give owed -0.5 and are rejected, while a retail customer with any positive
        // owed amount is also rejected.
        if(et_paid_amount.text.isNullOrEmpty() && isPay == "2"){
            ToastUtils.show("请先填写实收金额")
            return false
        }else if(accountId.isNullOrEmpty() && isPay == "0"){
            ToastUtils.show("请选择支付方式！")
            return false
        }else if(NumberUtils.toDouble(getOwed(),2) < 0){
            ToastUtils.show("本单实收不能大于本单金额")
            return false
        }else if (customerId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择客户")
            return false
        } else if (!(customerId.isNullOrEmpty()) && customerId == "0") {
            if (NumberUtils.toDouble(getOwed(),2) > 0){
                ToastUtils.show("顾客，不能欠款")
                return false
            }
        }
        return true
    }


    /**
     * 构造参数
     */
    private fun buildParams(isPay:String): SalesOrderParams {
        val params = SalesOrderParams()
        params.sell_id = salesOrderParams?.sell_id
        // A scan payment is sent with account "0" instead of the selected account.
        params.account_id = if (isPay == "2") "0" else this.accountId
        params.custom_id = customerId

        if (isPay == "0"){
            // Total 100, floor 0 and paid 0 give is_owed "1" and received "0"; total 100 and paid
            // 60 give is_owed "0" and received "60".
            if (NumberUtils.sub(orderTotalAmount, NumberUtils.toString(floorAmount)) > 0 && NumberUtils.toDouble(et_paid_amount) == 0.0){
                params.is_owed =  "1"
                params.received_amount = "0"
            } else {
                params.is_owed =  "0"
                params.received_amount =  NumberUtils.toString(et_paid_amount)
            }
        } else {
            if (isPay == "1"){
                //本单全部欠款
                params.is_owed = "1"
                params.received_amount =  "0"
            } else {
                //在线支付欠款 = "0"
                params.is_owed = "0"
                params.received_amount = NumberUtils.toString(et_paid_amount)
                // Only the scan button reaches this branch, with "2", so is_online_order becomes
                // "1".
                params.is_online_order = if (isPay == "2") "1" else "0"
            }

        }
        // The products, note, date and other amount come from the incoming order, while the
        // rounded-off amount is the current value.
        params.products = salesOrderParams?.products
        params.note = salesOrderParams?.note
        params.floor_amount = floorAmount
        params.date = salesOrderParams?.date
        params.other_amount = salesOrderParams?.other_amount
        return params
    }

    /**
     * 保存订单返回成功
     */
    fun saveSalesOrderResult(t: OrderDetailBean?, isOnlineOrder: Boolean, totalAmount: String?) {
        // Without a returned sell_id, the screen stays open and nothing happens.
        if (t != null && t.sell_id != null){
            val sell_id = t.sell_id?:""
            // For online orders the scan-pay screen is started after the detail screen, so it
            // opens on top of it.
            OrderDetailActivity.startActivity(this, sell_id, true)
            if (isOnlineOrder) {
                ScanPayActivity.start(this, sell_id, totalAmount,0, true )
            } else {
                ToastUtils.showShort("收银成功")
            }
            // Tells the caller, which started this screen with request code 4102, that the order
            // was saved.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun returnOrderPrintResult(t: OrderPrintBean?) {
        t?.let {
            // A non-null print bean is passed straight to the printer helper.
            PrintManyUtils.printRDOrderDetail(this, it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the current customer is kept.
        if (resultCode != Activity.RESULT_OK) return
        when(requestCode){
            4103 -> {
                data?.let {
                    customerId = it.getStringExtra("object_id")
                    // Unlike updateView, this adds a "客户：" prefix to the customer name.
                    tv_customer_name.text = "客户：${it.getStringExtra("object_name")}"
                }
            }
        }
    }

    companion object {
        /**
         * The type decides whether the passed parameters are loaded and whether saving is allowed;
         * the result comes back under 4102.
         */
        fun startActivity(activity: Activity, params: SalesOrderParams, type: Int){

            val intent = Intent(activity, CollectMoneyActivity::class.java).apply {
                putExtra("intent_action", params)
                putExtra("intent_type", type)
            }
            activity.startActivityForResult(intent, 4102)
        }
    }
}

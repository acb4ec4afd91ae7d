/*
 * Runs a scan-to-collect payment screen. The user picks a customer, types an amount on a custom
 * keyboard and confirms. If online pay is enabled, confirming saves a receipt and opens the
 * payment screen; otherwise it opens the application page. The customer returned by the picker is
 * kept in customerInfo, which checkData validates against and whose custom_id goes into the
 * receipt. A result carrying paySuccess clears the customer and amount so the next collection
 * starts blank.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CustomerDetailsActivity
import com.solsarex.saas.easy.activity.customer.CustomerManageActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base

import kotlinx.android.synthetic.main.activity_scan_cashier.*

import java.io.Serializable

class ScanCashierActivity:BaseActivity() {
    /**
     * Null until a customer comes back from the picker, and set back to null after a successful
     * payment.
     */
    private var customerInfo:CustomerInfo? = null
    /**
     * Assigned in initKeyBoard during onCreate, so it must not be read before initView has run.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    companion object {
        fun start(context: Activity?){
            // A null Activity starts nothing; the elvis return only gives Intent a non-null
            // context.
            context?.startActivity(Intent(context ?: return, ScanCashierActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_cashier)
        UiUtils.setStatusBarColor(this, R.color.color_f0)
        UiUtils.setNativeLightStatusBar(this,true)
        initView()
    }

    private fun initView(){
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f0))
        toolbar_title.text = "扫码收银"
        toolbar_save.visibility = View.VISIBLE
        toolbar_save.text = "收银明细"
        toolbar_back.setOnClickListener { finish() }
        toolbar_save.setOnClickListener { ScanCashierDetailActivity.start(this@ScanCashierActivity)  }
        // Opens the customer list for selection; the chosen customer arrives in onActivityResult
        // under request code 0x1007.
        tv_customer_name.setOnClickListener {
            val intent = Intent(this, CustomerManageActivity::class.java)
            intent.putExtra("object_name", 5)
            intent.putExtra("object_boolean", true)
            startActivityForResult(intent, 0x1007)
        }
        tv_owed_detail.setOnClickListener {
            var intent = Intent(this, CustomerDetailsActivity::class.java)
            intent.putExtra("object_name", customerInfo as Serializable?)
            startActivityForResult(intent, 2)
        }
        // Caps the typed amount at two decimal places, so the text sent as the receipt amount is
        // already in money format.
        et_money.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        initKeyBoard()
    }

    private fun initKeyBoard() {
        keyboardHelperBase = KeyboardHelper_Base(this@ScanCashierActivity,keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboard_scan_cashier)
        keyboardHelperBase.attachTo(et_money)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener{
            override fun onFinish() {
                val open_online_pay = SpUtils.getString("sp_open_online_pay")
                // Only the exact string "1" counts as enabled; a missing or different value sends
                // the user to the apply page.
                if (open_online_pay == "1"){
                    if(checkData()){
                        // Besides the amount and customer id, every field is fixed: an online
                        // order, account 0, no discount and receipt type 2. The amount is the raw
                        // field text, for example "12.50".
                        val receiptParams = CustomerReceiptParams()
                        receiptParams.is_online_order = "1"
                        receiptParams.account_id = "0"
                        receiptParams.amount = et_money.text.toString()
                        receiptParams.custom_id = customerInfo?.custom_id
                        receiptParams.discount_amount = "0"
                        receiptParams.receipt_type = "2"
                        CustomerService.saveReceipt(receiptParams).observe(this@ScanCashierActivity){
                            // Receives the saved result and forwards its receipt_id, which is null
                            // if the result is null, along with the same amount string.
                            ScanPayActivity.start(this@ScanCashierActivity, it?.receipt_id, receiptParams.amount, 3, true)
                        }
                    }
                }else{
                    ScanPayApplyActivity.start(this@ScanCashierActivity,Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(),"扫码收银")
                }
            }

            override fun onOwedAll() {
            }
        })
    }

    /**
     * 检查单据数据
     */
    fun checkData():Boolean{
        // Checks run in order (customer, then amount, then amount against debt), and the first
        // failure shows a toast and stops.
        if( customerInfo?.custom_id.isNullOrEmpty() ) {
            ToastUtils.showShort("请选择客户")
            return false
        }
        if( et_money.text.isNullOrEmpty()) {
            ToastUtils.show("请先填写实收金额")
            return false
        }
        // For example, an amount of 120 against an owed amount of 100 gives 20, which is rejected.
        // An amount equal to the debt gives 0 and passes.
        if( NumberUtils.sub(NumberUtils.toString( et_money) ,NumberUtils.toString( customerInfo?.owed_amount) ) > 0) {
            ToastUtils.show("收款金额不能大于欠款金额")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results change nothing, so the current customer and amount stay as they were.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0x1007->{
                val tempCustomerInfo = data?.getSerializableExtra("object_name")
                // The type check also skips a missing extra, keeping any earlier selection.
                if( tempCustomerInfo is CustomerInfo ){
                    ll_customer_detail.visibility = View.VISIBLE
                    tv_owed_amount.text = "欠款金额：  ¥${NumberUtils.toStringDecimal(tempCustomerInfo.owed_amount)}"
                    customerInfo = tempCustomerInfo
                    tv_customer_name.text = tempCustomerInfo.name
                }
            }
            0x1030->{
                // A missing paySuccess extra reads as false, so nothing is reset.
                if( data!= null && data.getBooleanExtra("paySuccess",false )){
                    customerInfo = null
                    et_money.setText(null)
                    // INVISIBLE rather than GONE keeps the detail row's space, so the layout does
                    // not shift.
                    ll_customer_detail.visibility = View.INVISIBLE
                    tv_owed_amount.text = "欠款金额：  ¥0"
                    tv_customer_name.text = null
                }
            }
        }
    }
}

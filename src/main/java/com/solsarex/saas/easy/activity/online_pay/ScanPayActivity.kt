/*
 * Collects payment for one order, given by the sellId, totalAmount and orderType intent extras,
 * from a code scanned by the camera view z_bar, a code arriving as a UartResult EventBus event, or
 * a payable code shown in PayCodeActivity. initView fetches the enabled pay types through the
 * presenter and asks for camera permission, and the presenter answers through the public return
 * methods. A scanned code is sent with pay method "1", which starts a one-second status poll kept
 * in timer. Status "1" finishes with a success result, and status "2" stops polling and re-arms
 * the scanner. orderType selects the id field, the presenter call, the back behaviour and the
 * revoke call.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.permissions.RxPermissions
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CustomerReceiptsDetailActivity
import com.solsarex.saas.easy.bean.OnlinePayTypeEntity
import com.solsarex.saas.easy.bean.ScanPayCheckEntity
import com.solsarex.saas.easy.bean.ScanPayCheckParams
import com.solsarex.saas.easy.bean.ScanPayParams
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.UartResult
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpanUtil
import com.solsarex.saas.easy.utils.ToastUtils

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_scan_pay.*

class ScanPayActivity : BaseActivity(), QRCodeView.Delegate {

    // Created on first use, which is the getOnlinePayTypeList call in initView.
    private val presenter by lazy { ScanPayPresenter(this) }
    // Holds a sale id or a receipt id; buildSellOnlinePayParams sends it as receipt_id for
    // orderType 2, 3 and 4, and as sell_id otherwise.
    var sellId: String? = null
    private var totalAmount: String? = null
    var orderType = 0
    // Handle of the status-poll subscription; it stays null until a pay result with a method other
    // than "2" arrives.
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_pay)
        // Must be paired with the unregister in onDestroy; this registration is what routes
        // UartResult events to onEventMainThread.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)
        SpanUtil.setTextSizeSpan(this, tv_amount, "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 30f)
        iv_back.setOnClickListener { onBackPressed() }
        // Any change of pay type restarts the camera and the scan rectangle, so a scan stopped by
        // onScanQRCodeSuccess can be retried by switching type.
        rg_type.setOnCheckedChangeListener { _, _ ->
            z_bar.startCamera()
            z_bar.startSpotAndShowRect()
        }

        // Requests a payable code (method "2", no auth code); returnSellOnlinePayResult opens
        // PayCodeActivity only if a codeUrl comes back.
        rl_payable_code.setOnClickListener {
            buildSellOnlinePayParams("2", null)
        }
        presenter.getOnlinePayTypeList(orderType)
        checkPermissions()
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe {
                    // Scan callbacks reach this activity only after the permission is granted; on
                    // denial only a toast is shown.
                    if (it) z_bar.setDelegate(this)
                    else ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                }
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Scanning stops before the request is sent; reloadUi, a type change or onResume starts it
        // again.
        z_bar.stopCamera()
        z_bar.stopSpotAndHiddenRect()
        // No checked type means the pay-type list was empty, and the camera stays stopped here.
        if (!rb_ali_pay.isChecked && !rb_wx_pay.isChecked && !rb_zft.isChecked) {
            ToastUtils.show("请先开通账户")
            return
        }
        buildSellOnlinePayParams("1", result)
        // The payable-code row stays disabled while a scanned payment is pending; reloadUi enables
        // it again on status "2".
        rl_payable_code.isEnabled = false
    }

    // Lets the user fall back to the payable code when the camera cannot open.
    override fun onScanQRCodeOpenCameraError() {
        rl_payable_code.isEnabled = true
    }

    override fun onBackPressed() {
        controlBack()
    }

    private fun controlBack() {
        // When start() passed showBackTip, leaving goes through the revoke dialog instead of
        // finishing at once.
        if (intent.getBooleanExtra("showBackTip", false)) {
            showTipDialog()
        } else {
            // Order types 2 and 4 open the receipt detail before closing; type 3 only closes.
            if (orderType == 2 || orderType == 4) {
                CustomerReceiptsDetailActivity.start(this, sellId)
            }
            finish()
        }
    }

    private fun showTipDialog() {
        // The positive button only dismisses, so the exit and revoke logic sits on the negative
        // button.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("退出收款页面，订单将自动撤销。是否继续退出 ？")
                .positiveText("取消")
                .negativeText("确定")
                .onPositive { dialog, _ -> dialog.dismiss() }
                .onNegative { dialog, _ ->
                    when (orderType) {
                        0 -> {
                            // After the sale is revoked, the caller still receives RESULT_OK with
                            // paySuccess true, the same extra that a real payment sets.
                            SalesService.revokeSell(sellId)
                                    .observe(this) {
                                        val intent = Intent()
                                        intent.putExtra("paySuccess", true)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                        }
                        2, 3, 4 -> {
                            CustomerService.revokeReceipt(sellId)
                                    .observe(this) {
                                        val intent = Intent()
                                        intent.putExtra("paySuccess", true)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                        }
                        else -> {
                            // Order type 1 and any unknown type close without any revoke call.
                            dialog.dismiss()
                            finish()
                        }
                    }
                }.show()
    }

    private fun buildSellOnlinePayParams(payMethod: String, codeResult: String?) {
        // `with` makes the params object the receiver, so the bare field names below are its
        // properties, while rb_* and presenter still resolve to the activity.
        with(ScanPayParams()) {
            when (orderType) {
                2, 3, 4 -> receipt_id = sellId
                else -> sell_id = sellId
            }
            // Example: with rb_zft checked, pay_type is "12". With nothing checked it is "", which
            // the two scan paths block but the payable-code click does not.
            pay_type = when {
                rb_ali_pay.isChecked -> "1"
                rb_wx_pay.isChecked -> "2"
                rb_zft.isChecked -> "12"
                else -> ""
            }
            total_amount = totalAmount
            this.pay_method = payMethod
            auth_code = codeResult
            // Type 0 uses sellOnlinePay, type 1 uses sellOnlineReceipt while sending sell_id, and
            // types 2, 3, 4 and any others use receiptOnlinePay.
            when (orderType) {
                0 -> presenter.sellOnlinePay(this)
                1 -> presenter.sellOnlineReceipt(this)
                else -> presenter.receiptOnlinePay(this)
            }
        }
    }

    fun returnOnlinePayTypeListResult(typeList: List<OnlinePayTypeEntity>) {
        // An empty list hides the group and leaves every button unchecked, so each later scan only
        // shows the toast.
        if (typeList.isEmpty()) {
            rg_type.visibility = View.GONE
        } else {
            rg_type.visibility = View.VISIBLE
            typeList.forEach {
                // Entries with any other pay_type are skipped.
                when (it.pay_type) {
                    "1" -> rb_ali_pay.visibility = View.VISIBLE
                    "2" -> rb_wx_pay.visibility = View.VISIBLE
                    "12" -> rb_zft.visibility = View.VISIBLE
                }
            }
            when {
                // The default selection order is rb_wx_pay, then rb_ali_pay, then rb_zft; the
                // first one visible is checked, and only then is the payable-code row shown.
                rb_wx_pay.visibility == View.VISIBLE -> {
                    rg_type.check(R.id.rb_wx_pay)
                    rl_payable_code.visibility = View.VISIBLE
                }
                rb_ali_pay.visibility == View.VISIBLE -> {
                    rg_type.check(R.id.rb_ali_pay)
                    rl_payable_code.visibility = View.VISIBLE
                }
                rb_zft.visibility == View.VISIBLE -> {
                    rg_type.check(R.id.rb_zft)
                    rl_payable_code.visibility = View.VISIBLE
                }
            }
        }
    }

    // Handles the answer to any of the three pay requests; for method "2" a null codeUrl does
    // nothing.
    fun returnSellOnlinePayResult(payMethod: String?, payId: String?, codeUrl: String?) {
        if (payMethod == "2") {
            if (codeUrl != null) {
                timer?.dispose()
                PayCodeActivity.start(this, codeUrl, payId, sellId, totalAmount, orderType)
            }
        } else {
            ScanPayCheckParams().pay_id = payId
            // Disposing first keeps at most one poll running.
            timer?.dispose()
            // poll the payment status once a second
            timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(Int.MAX_VALUE.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The first tick fires at once, and each tick sends a new check without
                        // waiting for the previous answer.
                        presenter.checkOnlinePayResult(payId)
                    }
        }
    }

    // Any status other than "1" or "2" leaves the poll running until the next tick.
    fun returnCheckOnlinePayResult(it: ScanPayCheckEntity) {
        if (it.pay_status == "1") {
            timer?.dispose()
            val intent = Intent()
            intent.putExtra("paySuccess", true)
            setResult(Activity.RESULT_OK, intent)
            // Posted so that registered subscribers can react to the completed payment.
            EventBus.getDefault().post(Balance())
            PayStatusActivity.start(this, sellId, totalAmount, orderType)
            finish()
        } else if (it.pay_status == "2") {
            timer?.dispose()
            reloadUi()
        }
    }

    fun reloadUi() {
        rl_payable_code.isEnabled = true
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK with code 4145 and paySuccess true is handled; it passes the same
            // success result up to this activity's caller.
            if (requestCode == 4145) {
                if (data != null) {
                    if (data.getBooleanExtra("paySuccess", false)) {
                        val intent = Intent()
                        intent.putExtra("paySuccess", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    // Uart接收
    fun onEventMainThread(result: UartResult) {
        // Events whose content is null are ignored.
        result.content?.let { pay(it) }
    }

    //处理收到的信息
    private fun pay(code: String) {
        LogUtils.d("code:$code")
        // This is the same guard as the camera path, so a code from either source needs a checked
        // pay type.
        if (!rb_ali_pay.isChecked && !rb_wx_pay.isChecked && !rb_zft.isChecked) {
            ToastUtils.show("请先开通账户")
            return
        }
        buildSellOnlinePayParams("1", code)
        rl_payable_code.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Resuming restarts the scanner even while a scanned payment is still being polled.
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        z_bar.stopCamera()
        z_bar.stopSpotAndHiddenRect()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops polling, so no status checks are sent after the activity is destroyed.
        timer?.dispose()
    }

    companion object {
        fun start(
                context: Activity,
                sellId: String? = null,
                totalAmount: String? = null,
                orderType: Int = 0,
                showBackTip: Boolean = false
        ) {
            val intent = Intent(context, ScanPayActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            intent.putExtra("showBackTip", showBackTip)
            // The caller receives under request code 4144 the paySuccess results set in this
            // class.
            context.startActivityForResult(intent, 4144)
        }
    }
}

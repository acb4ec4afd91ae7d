/*
 * Walks a customer through changing their phone number in two screens of one activity. First, an
 * SMS code sent to the current number is checked by the server, which returns a key. Then a code
 * sent to the new number is submitted with that key and the new number. The step field, changed
 * only through changeStep, decides which group of views is visible and what the back button does.
 * On success the returned URL is opened and the activity finishes; failure code 116 instead offers
 * a dialog leading to VoucherCenterActivity.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.setActivityImmersion
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.LoginService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_modify_customer_phone.*
import rx.bus.Bus
import java.util.concurrent.TimeUnit

/**
 * Description: 客户修改手机号
 */
class CustomerModifyPhoneActivity : BaseActivity() {

    /**
     * Countdown subscriptions for the two send buttons. Each is disposed before a new one replaces
     * it, so repeated sends never run two countdowns on one button.
     */
    private var newMsgTimer: Disposable? = null
    private var oldMsgTimer: Disposable? = null
    private var step = 0 // 0: 验证旧手机号 1: 验证新号码

    private var customer: CustomerInfo? = null
    /**
     * Key returned by the old-phone check in step 0 and passed unchanged to changeCustomPhone in
     * step 1; it stays null until that check succeeds.
     */
    private var key: String? = null

    companion object {
        /**
         * Passes the customer as a Serializable extra under the key onCreate reads back; with a
         * null customer no extra is added and tv_old_phone ends up empty.
         */
        fun start(activity: Activity, customer: CustomerInfo?) {
            activity.startActivity(Intent(activity, CustomerModifyPhoneActivity::class.java).apply {
                customer?.let {
                    putExtra("intent_object_data", it)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityImmersion(this)
        // Lets the layout draw under the status bar, which is why the two top buttons get a top
        // margin equal to the status bar height below.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_modify_customer_phone)

        (iv_back.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
        }
        (iv_close.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
        }

        iv_close.setOnClickListener {
            finish()
        }

        // In step 1, back returns to the old-phone screen instead of leaving; the stored key is
        // not cleared, and confirming again re-runs the check and overwrites it.
        iv_back.setOnClickListener {
            if (step == 0) {
                finish()
            } else {
                changeStep(0)
            }
        }

        tv_send_old_msg.setOnClickListener {
            // The code goes to the number shown in tv_old_phone, which is filled from the customer
            // at the end of onCreate; the countdown starts only from the callback given to
            // observe.
            LoginService.sendCode(tv_old_phone.text.toString()).observe(this) {
                getOldMsg()
            }
        }

        tv_send_new_msg.setOnClickListener {
            if (et_new_phone.text.isNullOrEmpty()) {
                ToastUtils.show("请输入新的手机号码")
                return@setOnClickListener
            }
            LoginService.sendCode(et_new_phone.text.toString()).observe(this) {
                getNewMsg()
            }
        }

        tv_confirm.setOnClickListener {
            if (et_old_phone_msg.text.isNullOrEmpty()) {
                ToastUtils.show("请输入短信验证码")
                return@setOnClickListener
            }
            // The key from this check's result is stored before switching to step 1, so the final
            // request can carry it.
            CustomerService.changeCustomPhoneCheck(customer?.custom_id, et_old_phone_msg.text.toString())
                    .observe(this) {
                        key = it?.key
                        changeStep(1)
                    }
        }

        tv_auth.setOnClickListener {
            if (et_new_phone.text.isNullOrEmpty()) {
                ToastUtils.show("请输入电话号码")
                return@setOnClickListener
            }
            if (et_new_phone_msg.text.isNullOrEmpty()) {
                ToastUtils.show("请短信验证码")
                return@setOnClickListener
            }
            // Callback link sent with the change request, with the customer id in its query.
            val callback = "zhimadikuaijizhang://activity:8800/EditOrAddCustomer?id=${customer?.custom_id}"
            // Unlike the other requests, this one subscribes directly so failures can be inspected
            // by code; ResponseTransformer unwraps the response and bindUntilDestroy ends the
            // subscription with the activity.
            CustomerService.changeCustomPhone(customer?.custom_id, et_new_phone_msg.text.toString(), et_new_phone.text.toString(), key, callback)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CertAddressBean>(){
                        override fun onSucceed(t: CertAddressBean?) {
                            Bus.get().send(BusConstants.SEND_OWNER_ORDER_SIGN_MSG)
                            val intent = Intent()
                            val uri = Uri.parse(t?.url)
                            intent.action = Intent.ACTION_VIEW
                            intent.data = uri
                            startActivity(intent)
                            this@CustomerModifyPhoneActivity.finish()
                        }
                        override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                            // Only code 116 is handled here; any other failure code leads to
                            // nothing in this method.
                            if (code == 116) {
                                showBuyPackageDialog()
                            }
                        }
                    })
        }

        // Runs after the click listeners are set, which works because they read customer only when
        // clicked; a missing or non-CustomerInfo extra leaves customer null.
        intent.getSerializableExtra("intent_object_data")?.let {
            if (it is CustomerInfo) {
                customer = it
            }
        }

        // Sets every view of both groups explicitly, overriding whatever visibility the layout
        // declares.
        changeStep(0)
        tv_old_phone.text = customer?.phone

    }

    private fun getOldMsg() {
        oldMsgTimer?.dispose()
        // interval emits 0 at once and then one value per second, so the label counts from 60s
        // down to 1s while the button is not clickable. On the emission with value 60, currentTime
        // is 0, so the subscription disposes itself and the button is reset.
        oldMsgTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val currentTime = 60 - it
                    if (currentTime > 0) {
                        tv_send_old_msg.isClickable = false
                        tv_send_old_msg.text = "${currentTime}s后重新获取"
                    } else {
                        oldMsgTimer?.dispose()
                        tv_send_old_msg.isClickable = true
                        tv_send_old_msg.text = "发送短信验证码"
                    }
                }
    }

    private fun getNewMsg() {
        // Same countdown as getOldMsg, but on the new-phone button with its own Disposable, so
        // both countdowns can run at the same time.
        newMsgTimer?.dispose()
        newMsgTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val currentTime = 60 - it
                    if (currentTime > 0) {
                        tv_send_new_msg.isClickable = false
                        tv_send_new_msg.text = "${currentTime}s后重新获取"
                    } else {
                        newMsgTimer?.dispose()
                        tv_send_new_msg.isClickable = true
                        tv_send_new_msg.text = "发送短信验证码"
                    }
                }
    }

    private fun showBuyPackageDialog() {
        // The dialog's right button opens VoucherCenterActivity, and this activity stays open
        // beneath it.
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@CustomerModifyPhoneActivity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * Each listed view belongs to exactly one group: the first eight show only for step 0 and the
     * last eight only otherwise. Any value other than 0 therefore counts as the new-phone step.
     */
    private fun changeStep(realStep: Int) {
        step = realStep
        val judge = step == 0
        tv_safe_desc1.visibility = if (judge) View.VISIBLE else View.GONE
        tv_safe_desc2.visibility = if (judge) View.VISIBLE else View.GONE
        tv_old_phone.visibility = if (judge) View.VISIBLE else View.GONE
        et_old_phone_msg.visibility = if (judge) View.VISIBLE else View.GONE
        tv_send_old_msg.visibility = if (judge) View.VISIBLE else View.GONE
        tv_confirm.visibility = if (judge) View.VISIBLE else View.GONE
        line1.visibility = if (judge) View.VISIBLE else View.GONE
        line2.visibility = if (judge) View.VISIBLE else View.GONE
        tv_new_desc1.visibility = if (judge) View.GONE else View.VISIBLE
        tv_new_desc2.visibility = if (judge) View.GONE else View.VISIBLE
        et_new_phone.visibility = if (judge) View.GONE else View.VISIBLE
        line3.visibility = if (judge) View.GONE else View.VISIBLE
        et_new_phone_msg.visibility = if (judge) View.GONE else View.VISIBLE
        tv_send_new_msg.visibility = if (judge) View.GONE else View.VISIBLE
        line4.visibility = if (judge) View.GONE else View.VISIBLE
        tv_auth.visibility = if (judge) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        // The timers are not tied to the lifecycle, so they are disposed here; otherwise their
        // callbacks would keep updating views after destruction.
        oldMsgTimer?.dispose()
        newMsgTimer?.dispose()
        super.onDestroy()
    }
}

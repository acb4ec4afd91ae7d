/*
 * This screen guards a data wipe behind SMS verification of the phone number held in the saved
 * user info. Sending a code starts a 60-second countdown on the send button. A successful code
 * check returns a key, which is stored, and the layout then switches from the verification widgets
 * to the clearing widgets. The clear button opens a confirmation dialog. Its right-hand action
 * passes the stored key to clearData, and on success the screen closes. The countdown is held in
 * one field, so a resend or onDestroy can cancel it.
 */
package com.solsarex.saas.easy.activity.data

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.LoginService
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.widget.roundview.RoundTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_clean_data_verify.*
import java.util.concurrent.TimeUnit

class CleanDataVerifyActivity : BaseActivity() {

    /**
     * Only a successful code check with a non-empty key replaces this value, and it is the value
     * sent to clearData.
     */
    internal var key: String? = ""
    /**
     * Only one countdown is kept, so returnSendCodeResult and onDestroy can dispose of it.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_data_verify)
        findViewById<TextView>(R.id.toolbar_title).text = "安全验证"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_phone).text = SpUtils.get("sp_user_info", UserBean::class.java, UserBean())?.phone
        findViewById<RoundTextView>(R.id.tv_next).setOnClickListener {
            // An empty code is rejected here, before any request is made.
            if (et_code.text.toString().isEmpty()) {
                ToastUtils.show("请输入验证码！")
                return@setOnClickListener
            }
            LoginService.clearCheckCode(tv_phone.text.toString(), et_code.text.toString())
                    .observe(this) {
                        // A null response or an empty key counts as failure, and the screen stays
                        // on the verification step.
                        if (it?.key.isNullOrEmpty()) {
                            ToastUtils.show("验证失败，请重试！")
                        } else {
                            key = it?.key
                            // Verification succeeded, so the phone, code and next widgets are
                            // hidden, and the clear button and its hint are shown.
                            tv_hint.visibility = View.GONE
                            ll_phone.visibility = View.GONE
                            ll_code.visibility = View.GONE
                            tv_next.visibility = View.GONE
                            tv_clean.visibility = View.VISIBLE
                            tv_clean_hint.visibility = View.VISIBLE
                            toolbar_title.text = "清空数据"
                        }
                    }
        }
        tv_send_msg.setOnClickListener {
            if (tv_phone.text.toString().isEmpty()) {
                ToastUtils.show("没有手机号！")
                return@setOnClickListener
            }
            // The countdown starts from the sendCode result callback, not when the button is
            // clicked.
            LoginService.sendCode(tv_phone.text.toString()).observe(this) {
                returnSendCodeResult()
            }
        }

        findViewById<RoundTextView>(R.id.tv_clean).setOnClickListener {
            val dialog = ConfirmCommonDialog.newInstance(12, null)
            dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    // The wipe request is made only from the dialog's right-hand action. When it
                    // returns, a toast is shown and the screen finishes.
                    LoginService.clearData(key).observe(this@CleanDataVerifyActivity) {
                        ToastUtils.show("已清空数据！")
                        finish()
                    }
                }
            })
            dialog.show(supportFragmentManager, "cleanData")
        }
    }

    fun returnSendCodeResult() {
        // Any countdown that is still running is disposed first, so two intervals never write to
        // the button at once.
        timer?.dispose()
        // observeOn moves each tick to the main thread, because the ticks change the button's text
        // and enabled state.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The tick value counts up from 0 once a second. Tick 0 shows 60s and tick 59
                    // shows 1s. Tick 60 gives 0, which re-enables the button, restores its label
                    // and disposes the timer.
                    val i = 60 - it
                    if (i > 0) {
                        tv_send_msg.text = "${i}s后重新获取"
                        tv_send_msg.isEnabled = false
                    } else {
                        tv_send_msg.isEnabled = true
                        tv_send_msg.text = "获取验证码"
                        timer?.dispose()
                    }
                })
    }


    override fun onDestroy() {
        // The countdown is stopped here so its ticks do not keep updating views after the activity
        // is destroyed.
        timer?.dispose()
        timer = null
        super.onDestroy()

    }
}

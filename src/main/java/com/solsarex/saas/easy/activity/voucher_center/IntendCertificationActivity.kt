/*
 * Runs a verification code step for a sign_id: the phone number and sign_id arrive as intent
 * extras, one button requests a code for that number, and confirm submits the code for the same
 * sign_id. A sent code starts a 60-second countdown that disables the request button. A confirmed
 * signature is broadcast on the Rx bus as COMPLETE_SIGNATURE before the screen closes. The
 * countdown Disposable is the shared state, replaced on each send and released in onDestroy.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.os.Bundle

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_intend_certification.*

import rx.bus.Bus

class IntendCertificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intend_certification)
        // Read once here; both service calls use this value, and it stays null if the extra is
        // absent.
        sign_id = intent.getStringExtra("sign_id")
        et_phone.setText(intent.getStringExtra("phone"))

        toolbar_title.text = "意愿认证"
        toolbar_back.setOnClickListener { finish() }
        tv_get_code.setOnClickListener {
            if (et_phone.text.toString().isEmpty())
                ToastUtils.show("请输入手机号")
            else {
                SignService.send3rdCode(sign_id, et_phone.text.toString()).observe(this) {
                    returnSendCodeResult()
                }
            }
        }

        tv_confirm.setOnClickListener {
            if (et_code.text.toString().isEmpty()) {
                ToastUtils.show("请输入短信验证码")
            } else
                SignService.customSign(sign_id, et_code.text.toString()).observe(this) {
                    Bus.get().send(BusConstants.COMPLETE_SIGNATURE)
                    finish()
                }
        }
    }

    private var timer: Disposable? = null
    private fun returnSendCodeResult() {
        // Disposing the old countdown first keeps repeated sends from running two timers that
        // fight over the button text.
        timer?.dispose()
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // interval starts at 0, so the first tick shows 60s; at tick 60 count reaches
                    // 0, the button is re-enabled and the timer disposes itself.
                    val count = 60 - it
                    if (count > 0) {
                        tv_get_code.text = "${count}s后重新获取"
                        tv_get_code.isEnabled = false
                    } else {
                        tv_get_code.isEnabled = true
                        tv_get_code.text = "获取验证码"
                        timer?.dispose()
                    }
                }
    }

    var sign_id: String? = null

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer touch views after the activity is destroyed.
        timer?.dispose()
        timer = null
        super.onDestroy()
    }
}

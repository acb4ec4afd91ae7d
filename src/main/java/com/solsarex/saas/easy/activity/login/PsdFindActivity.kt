/*
 * Collects a phone number and SMS code, asks LoginPresenter to send the code and to check the
 * pair, then opens PsdConfirmActivity with the key from a successful check. One TextWatcher on
 * both fields updates the next button and clear icon after every edit. The timer field holds the
 * resend countdown; while it is live, extra get-code taps do nothing. When the screen opened for
 * request 4133 returns RESULT_OK, this activity passes RESULT_OK to its own caller and closes.
 */
package com.solsarex.saas.easy.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.PsdFindBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_psd_find.*
import java.util.concurrent.TimeUnit

class PsdFindActivity : BaseActivity(), TextWatcher {

    /**
     * Set in initView, before any listener that uses it is attached.
     */
    private lateinit var presenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psd_find)
        initView()
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setOnClickListener { finish() }
        presenter = LoginPresenter(this)
        et_phone.addTextChangedListener(this)
        et_code.addTextChangedListener(this)
        iv_clear.setOnClickListener {
            et_phone.setText(null)
        }
        tv_get_code.setOnClickListener {
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("请填写手机号")
                return@setOnClickListener
            }
            // a countdown is still running
            if (timer != null && !timer!!.isDisposed) {
                return@setOnClickListener
            }
            // Only emptiness of the phone field is checked here.
            presenter.sendCode(et_phone.text.toString())
        }
        tv_next.setOnClickListener {
            // Taps while either field is empty do nothing and show no message.
            if (isEnable()) {
                val params = LoginParams()
                params.phone = et_phone.text.toString()
                params.code = et_code.text.toString()
                presenter.resetPwdCheck(params)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Runs for edits in either field, since both share this watcher: a filled phone with an
        // empty code still gives the tint background.
        tv_next.setBackgroundResource(if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)
        iv_clear.visibility = if (et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }


    /**
     * Null until the first countdown; a finished countdown is disposed but kept, so the get-code
     * guard checks isDisposed as well as null.
     */
    private var timer: Disposable? = null

    // 60-second countdown before a new code may be requested
    fun returnSendCodeResult() {
        timer?.dispose()
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks start at 0 and rise by one each second: 0 shows 60s, 59 shows 1s, and
                    // 60 disposes the timer and restores the label, which lets get-code taps
                    // through again.
                    if (60 - it > 0) {
                        tv_get_code.text = (60 - it).toString() + "s后重新获取"
                    }else {
                        timer?.dispose()
                        tv_get_code.text = "获取验证码"
                    }
                }
    }

    private fun isEnable(): Boolean {
        return !et_phone.text.isNullOrEmpty() && !et_code.text.isNullOrEmpty()
    }

    fun returnPwdCheckResult(t: PsdFindBean?) {
        // A null bean or null key leaves the user here with no message.
        t?.key?.let {
            PsdConfirmActivity.start(this, et_phone.text.toString(), it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Anything but RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            4133 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick updates this activity's views after destruction.
        timer?.dispose()
    }

    companion object {
        fun start(context: Activity?) {
            // A null context returns before an Intent is built; otherwise the screen starts for
            // result with request code 4132.
            val intent = Intent(context ?: return, PsdFindActivity::class.java)
            context?.startActivityForResult(intent, 4132)
        }
    }
}

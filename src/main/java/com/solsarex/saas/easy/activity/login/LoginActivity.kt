/*
 * Runs the phone-and-SMS-code login screen: typing in either field updates the login button, a tap
 * on get-code asks the presenter to send a code, and the presenter calls back into
 * returnSendCodeResult and returnLoginResult. The timer field is shared state between those paths,
 * and while a countdown runs, new code requests are ignored. A successful login replaces the
 * stored session values with the new token and phone, opens the main screen and finishes with
 * RESULT_OK.
 */
package com.solsarex.saas.easy.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.TextViewClickBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), TextWatcher {

    // Created in initView; every request goes through it, and its results come back through the
    // public return methods below.
    private lateinit var presenter: LoginPresenter

    /**
     * 计时器
     */
    private var timer: Disposable? = null

    companion object {

        /**
         * Opens the screen for a result with request code 4130; a null caller returns without
         * starting anything.
         */
        fun start(context: Activity?) {
            val intent = Intent(context ?: return, LoginActivity::class.java)
            context?.startActivityForResult(intent, 4130)
        }

    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { this.finish() }
        presenter = LoginPresenter(this)
        et_phone.addTextChangedListener(this)
        et_code.addTextChangedListener(this)
        // The watcher is attached before the saved phone is filled in, so this setText already
        // triggers afterTextChanged and shows the clear icon.
        if (!SpUtils.getString("sp_phone").isNullOrEmpty()) {
            et_phone.setText(SpUtils.getString("sp_phone"))
        }
        iv_clear.setOnClickListener {
            et_phone.setText(null)
        }
        // 发送验证码
        tv_get_code.setOnClickListener {
            if (!et_phone.text.isNullOrEmpty()) {
                // A running countdown blocks new requests; a null or disposed timer means none is
                // running.
                if (null == timer || timer!!.isDisposed) {
                    presenter.sendCode(et_phone.text.toString())
                }
            } else {
                ToastUtils.showShort("请填写手机号")
            }
        }
        // 去登陆
        tv_login.setOnClickListener {
            // Both fields only need to be non-empty; no format check is done here.
            if (isEnable()) {
                val params = LoginParams()
                params.phone = et_phone.text.toString()
                params.code = et_code.text.toString()
                presenter.login(params)
            }
        }
        // Finishes without setting a result.
        tv_login_psd.setOnClickListener {
            this.finish()
        }
        tv_register_fast.setOnClickListener {
            RegisterActivity.start(this)
        }
        setAgreementClick()
    }

    private fun setAgreementClick() {
        // The four pieces are passed in order; the two flagged true carry indexes 0 and 1, the
        // plain ones false and -1.
        val data = ArrayList<TextViewClickBean>()
        data.add(TextViewClickBean("登录即代表你同意", false, -1))
        data.add(TextViewClickBean("《用户协议》", true, 0))
        data.add(TextViewClickBean("及", false, -1))
        data.add(TextViewClickBean("《隐私政策》", true, 1))
        tv_agreement.setTextView(data)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // Both fields share this watcher, so an edit in either one rechecks isEnable to swap the login
    // background, and hides the clear icon whenever the phone field is empty.
    override fun afterTextChanged(s: Editable?) {
        tv_login.setBackgroundResource(if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)
        iv_clear.visibility = if (et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * 是否可进行登录
     */
    private fun isEnable() = !et_phone.text.isNullOrEmpty() && !et_code.text.isNullOrEmpty()

    /**
     * 发送验证码的返回
     */
    fun returnSendCodeResult() {
        // Disposing any earlier countdown keeps two timers from writing to the same label.
        timer?.dispose()
        // interval(0, 1s) emits 0 at once, so the label first reads 60s; tick 59 shows 1s, and
        // tick 60 gives 0, which disposes the timer, restores the label and reopens code requests.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val timerTime = 60 - it
                    if (timerTime > 0) {
                        tv_get_code.text = timerTime.toString() + "s后重新获取"
                    } else {
                        timer?.dispose()
                        tv_get_code.text = "获取验证码"
                    }
                }
    }

    // Removes every stored session value, including the saved phone.
    private fun clearData() {
        SpUtils.remove("sp_token")
        SpUtils.remove("sp_avatar")
        SpUtils.remove("sp_name")
        SpUtils.remove("sp_company")
        SpUtils.remove("sp_phone")
    }

    /**
     * 登录的返回
     */
    fun returnLoginResult(loginBean: LoginBean?) {
        // A null bean leaves the screen unchanged.
        if (null != loginBean) {
            // Clearing runs before the puts; the reverse order would delete the new token and
            // phone.
            clearData()
            setResult(Activity.RESULT_OK)
            ToastUtils.showShort("登录成功")
            SpUtils.put("sp_token", loginBean.token)
            SpUtils.put("sp_phone", et_phone.text.toString())
            MainActivity.start(this)
            this.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only OK results get here; for request 4131 the phone saved in preferences is reloaded
        // and the cursor placed after its last character.
        if (requestCode == 4131) {
            if (!SpUtils.getString("sp_phone").isNullOrEmpty()) {
                et_phone.setText(SpUtils.getString("sp_phone"))
                et_phone.setSelection(et_phone.text.toString().length)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick writes to the destroyed view.
        timer?.dispose()
    }

}

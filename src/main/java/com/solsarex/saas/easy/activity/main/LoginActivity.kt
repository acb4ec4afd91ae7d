/*
 * Runs the phone-number and SMS-code login screen. Typing in either field restyles the login
 * button and shows or hides the clear icon. The code button asks LoginPresenter to send a code,
 * and the login button hands it a LoginParams. The presenter calls back returnSendCodeResult,
 * which starts a countdown held in timer, or returnLoginResult, which stores the token and opens
 * MainActivity. timer is shared by the countdown, the code button's guard and onDestroy.
 * startForInvalid relaunches this screen as a new task with a message that initAction shows in a
 * dialog.
 */
package com.solsarex.saas.easy.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.easy.R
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

import kotlinx.android.synthetic.main.activity_login.*

import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity(), TextWatcher {

    private lateinit var presenter: LoginPresenter
    /**
     * Null until the first code is sent. After a countdown ends it stays set but disposed, so the
     * checks use isDisposed as well as null.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        initView()
    }

    override fun onDestroy() {
        // Stops the countdown so it no longer writes to tv_get_code once the activity is
        // destroyed.
        timer?.dispose()
        super.onDestroy()
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))

        toolbar_back.setOnClickListener {
            finish()
        }

        presenter = LoginPresenter(this)

        // The activity watches both fields, so a change in either one reruns afterTextChanged.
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
            // Countdown still running: ignore repeated requests
            if (timer != null && !timer!!.isDisposed) {
                return@setOnClickListener
            }
            presenter.sendCode(et_phone.text.toString())
        }

        tv_login.setOnClickListener {
            // The button is only restyled, never disabled, so the click repeats the both-fields
            // check; with either field empty the click does nothing.
            if (isEnable()) {
                if (!cb_agreement.isChecked) {
                    ToastUtils.showShort("请同意用户协议及隐私政策")
                    return@setOnClickListener
                }
                val loginParams = LoginParams()
                loginParams.phone = et_phone.text.toString()
                loginParams.code = et_code.text.toString()
                presenter.login(loginParams)
            }
        }

        setAgreementClick()

        initAction()
    }

    private fun setAgreementClick() {
        val list: ArrayList<TextViewClickBean> = ArrayList()
        list.add(TextViewClickBean("登录即代表你同意", false, -1))
        list.add(TextViewClickBean("《用户协议》", true, 0))
        list.add(TextViewClickBean("及", false, -1))
        list.add(TextViewClickBean("《隐私政策》", true, 1))
        tv_agreement.setTextView(list)
    }

    private fun initAction() {
        val action = intent.getStringExtra("intent_action")
        // Only launches from startForInvalid carry this action, so other launches show no dialog;
        // a missing or empty message also skips it.
        if ("intent_action_login_invalid" == action) {
            val msg = intent.getStringExtra("msg")
            if (!msg.isNullOrEmpty()) {
                MaterialDialog.Builder(this)
                        .title("提醒")
                        .content(msg)
                        .positiveText("确定")
                        .show()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        tv_login.setBackgroundResource(
                if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20
        )
        // The clear icon appears only while the phone field has text.
        iv_clear.visibility = if (et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun isEnable(): Boolean {
        return !et_phone.text.isNullOrEmpty() && !et_code.text.isNullOrEmpty()
    }

    fun returnSendCodeResult() {
        // 60 second countdown before a new code can be requested
        timer?.dispose()
        // interval emits 0 at once, so the label reads 60s first. Item 59 gives 1s, and item 60
        // gives time 0, which disposes the stream and restores the label; the code button then
        // accepts clicks again.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { item ->
                    val time = 60 - item
                    if (time > 0) {
                        tv_get_code.text = "${time}s后重新获取"
                    } else {
                        timer?.dispose()
                        tv_get_code.text = "获取验证码"
                    }
                }
    }

    fun returnLoginResult(loginBean: LoginBean) {
        // The token is written only after clear. finish removes this screen, so going back from
        // MainActivity does not land here.
        SpUtils.clear()
        ToastUtils.showShort("登录成功")
        SpUtils.put("sp_token", loginBean.token)
        MainActivity.start(this)
        finish()
    }

    companion object {
        fun startForInvalid(context: Context?, msg: String?) {
            // A null context returns here and nothing is launched. CLEAR_TASK with NEW_TASK drops
            // the existing task, so this screen becomes its only activity, and NEW_TASK also lets
            // a non-activity context start it.
            val intent = Intent(context ?: return, LoginActivity::class.java)
            intent.putExtra("intent_action", "intent_action_login_invalid")
            intent.putExtra("msg", msg)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }
}

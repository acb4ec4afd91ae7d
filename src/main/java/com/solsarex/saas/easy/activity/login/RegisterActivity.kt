/*
 * Collects phone, SMS code, password and its confirmation, and asks LoginPresenter to send a code
 * or register the user. One TextWatcher on all four fields updates the register button and the
 * clear and eye icons after each edit. The timer field holds the resend countdown and blocks
 * repeated code requests while it runs. Registration is sent only when all four fields are filled
 * and the agreement box is checked; success stores the phone under "sp_phone", returns RESULT_OK
 * and closes the screen.
 */
package com.solsarex.saas.easy.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.TextViewClickBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_register.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class RegisterActivity : BaseActivity(), TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Set in initView, before any listener that uses it is attached.
     */
    private lateinit var presenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setOnClickListener { finish() }

        presenter = LoginPresenter(this)
        et_phone.addTextChangedListener(this)
        et_code.addTextChangedListener(this)
        et_psd.addTextChangedListener(this)
        et_psd_confirm.addTextChangedListener(this)
        tv_get_code.setOnClickListener {
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("请填写手机号")
                return@setOnClickListener
            }
            // a countdown is still running
            if (timer != null && !timer!!.isDisposed) {
                return@setOnClickListener
            }
            presenter.sendCode(et_phone.text.toString())
        }
        // The second argument picks which eye icon changes: 0 for the password field, any other
        // value for the confirm field.
        iv_psd_status.setOnClickListener { showOrHide(et_psd, 0) }
        iv_psd_confirm_status.setOnClickListener { showOrHide(et_psd_confirm, 1) }
        iv_clear.setOnClickListener { et_phone.setText("") }
        tv_register.setOnClickListener {
            if (isEnable()) {
                // This check runs only after isEnable passes, so with an empty field the tap does
                // nothing and no agreement message appears.
                if (!cb_agreement.isChecked) {
                    ToastUtils.showShort("请同意用户协议及隐私政策")
                    return@setOnClickListener
                }
                val params = LoginParams()
                params.phone = et_phone.text.toString()
                params.code = et_code.text.toString()
                params.password = et_psd.text.toString()
                // Both passwords go to the presenter exactly as typed.
                params.confirm_password = et_psd_confirm.text.toString()
                presenter.userRegister(params)
            }
        }

        setAgreementClick()
    }

    private fun setAgreementClick() {
        // Segments in display order; the two bracketed ones get true with indices 0 and 1, the
        // joining text false with -1, and tv_agreement's setTextView decides how they are used.
        val mClicks = ArrayList<TextViewClickBean>()
        mClicks.add(TextViewClickBean("登录即代表你同意", false, -1))
        mClicks.add(TextViewClickBean("《用户协议》", true, 0))
        mClicks.add(TextViewClickBean("及", false, -1))
        mClicks.add(TextViewClickBean("《隐私政策》", true, 1))
        tv_agreement.setTextView(mClicks)
    }


    override fun afterTextChanged(s: Editable?) {
        tv_register.setBackgroundResource(if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)
        iv_clear.visibility = if (et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Each eye icon is hidden while its own field is empty, so the toggle is reachable only
        // once there is text to show or hide.
        iv_psd_status.visibility = if (et_psd.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        iv_psd_confirm_status.visibility = if (et_psd_confirm.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }


    /**
     * Null until the first countdown; a finished countdown is disposed but kept, so the get-code
     * guard checks isDisposed as well as null.
     */
    private var timer: Disposable? = null

    // 60-second countdown before a new code may be requested
    fun returnSendCodeResult() {
        // Disposes any earlier countdown so two never write the label at once.
        timer?.dispose()
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks start at 0: 0 shows 60s, 59 shows 1s, and 60 disposes the timer and
                    // restores the label, re-enabling get-code taps.
                    if (60 - it > 0) {
                        tv_get_code.text = (60 - it).toString() + "s后重新获取"
                    }else {
                        timer?.dispose()
                        tv_get_code.text = "获取验证码"
                    }
                }
    }

    private fun isEnable(): Boolean {
        // Text is not trimmed, so a field holding only a space counts as filled.
        return !et_phone.text.isNullOrEmpty() && !et_code.text.isNullOrEmpty() && !et_psd.text.isNullOrEmpty() && !et_psd_confirm.text.isNullOrEmpty()
    }

    // toggles between hidden (129, text password) and visible (145, visible password) input
    private fun showOrHide(etPassword: EditText, type: Int) {
        // Changing inputType can move the cursor, so its position is saved here and restored after
        // the switch.
        val index = etPassword.selectionStart
        // Any type other than 129, including the one the layout sets first, switches to 129 on
        // this tap.
        if (etPassword.inputType != 129) {
            etPassword.inputType = 129
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_close)
            } else {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_close)
            }
        } else {
            etPassword.inputType = 145
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_open)
            } else {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_open)
            }
        }
        etPassword.setSelection(index)
    }

    fun returnRegisterResult() {
        ToastUtils.showShort("注册成功")
        // The phone is read from the field at this point, so any edit made after submitting is
        // what gets stored.
        SpUtils.put("sp_phone", et_phone.text.toString())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick updates views after destruction.
        timer?.dispose()
    }

    companion object {
        fun start(context: Activity?) {
            // A null context returns before an Intent is built; otherwise the screen starts for
            // result with request code 4131, which receives RESULT_OK after a successful
            // registration.
            val intent = Intent(context ?: return, RegisterActivity::class.java)
            context?.startActivityForResult(intent, 4131)
        }
    }

}

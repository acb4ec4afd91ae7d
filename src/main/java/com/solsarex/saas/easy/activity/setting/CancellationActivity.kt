/*
 * Runs the account-cancellation screen. It loads the user's phone number, shows it masked and
 * keeps the full number for the requests. It sends a verification code with a 60-second countdown
 * that blocks resending. The commit button is enabled only while the code field has text. A
 * confirm dialog then submits the cancellation with the full phone and typed code, and opens the
 * login screen on success.
 */
package com.solsarex.saas.easy.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.LoginService
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CancellationActivity : BaseActivity() {

    /**
     * Subscription for the resend countdown; while it is non-null and not disposed, a countdown is
     * running and further code requests are ignored.
     */
    private var timer: Disposable? = null
    /**
     * Unmasked phone from the profile request; stays null until that request delivers, so both
     * click handlers bail out before then.
     */
    private var phone: String? = null

    companion object {
        fun start(context: Activity?) {
            // Returns without starting anything when the context is null.
            val intent = Intent(context ?: return, CancellationActivity:: class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation)
        initView()
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer update views of a destroyed activity.
        timer?.dispose()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "注销账户"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener{
            finish()
        }
        UserService.mine().observe(this, false) {
            var phone = it?.phone
            // Mask the middle digits of an 11-digit phone number for display
            if (!phone.isNullOrEmpty() && phone.length == 11) {
                // Keeps the first 3 and last 2 digits around six asterisks, so the length stays
                // 11: 13812345678 becomes 138******78.
                phone = phone.substring(0, 3) + "******" + phone.substring(9, 11)
            }
            // Stores the raw number rather than the masked one, because the code and cancellation
            // requests need the full phone.
            this.phone = it?.phone
            findViewById<TextView>(R.id.tv_phone).text = phone
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = phone
            if (phone.isNullOrEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            if (timer != null && !timer!!.isDisposed) {
                return@setOnClickListener
            }
            LoginService.sendCode(this.phone).observe(this) {
                timer?.dispose()
                // The interval emits 0 at once, then one value per second; 60 minus the tick shows
                // 60 down to 1, and at tick 60 the value reaches 0, so the subscription disposes
                // itself and the label is restored.
                timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val time: Long = 60 - it
                        if (time > 0) {
                            findViewById<TextView>(R.id.tv_get_code).text = "${time}s后重新获取"
                        } else {
                            timer?.dispose()
                            findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                        }
                    }
            }
        }
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The enabled state and background both follow isEnable, so they change together
                // on every edit.
                findViewById<Button>(R.id.btn_commit).isEnabled = isEnable()
                findViewById<Button>(R.id.btn_commit).setBackgroundResource(if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)

            }
        })
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val phone = phone
            // Checked again on click because the profile may not have loaded yet.
            if (phone.isNullOrEmpty() || !isEnable()) {
                return@setOnClickListener
            }
            showCancellationDialog()
        }
    }

    private fun showCancellationDialog() {
        ConfirmCommonDialog.newInstance(Gravity.CENTER, null).apply {
            setRightListener(object : ConfirmCommonDialog.RightListener{
                override fun onClick() {
                    // Sends the stored unmasked phone and reads the code text at confirm time, not
                    // when the dialog opened.
                    UserService.userCancel(phone, findViewById<EditText>(R.id.edit_code).text.toString()).observe(this@CancellationActivity, true) {
                        ToastUtils.showShort("注销成功")
                        LoginPsdActivity.startForInvalid(this@CancellationActivity, null)
                    }
                }
            })
        }.show(supportFragmentManager, "cancellationDialog")
    }

    /**
     * Only checks that the code field is non-empty; its length and format are not checked here.
     */
    private fun isEnable(): Boolean {
        val code = findViewById<EditText>(R.id.edit_code).text
        return !code.isNullOrEmpty()
    }
}

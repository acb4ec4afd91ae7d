/*
 * Resets the payment password through an SMS-code flow: the screen shows the masked phone number,
 * requests a code, then submits a new six-digit numeric password with its confirmation. The
 * activity itself is the TextWatcher for all three inputs, so every edit reruns checkConfirmBtn to
 * gate the commit button. Tapping the get-code label sets mIsCountDown before the request, a
 * successful request starts the setGetCodeView countdown, and the end of the countdown clears the
 * flag again. mTimer is shared by setGetCodeView and onDestroy.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 *
 *@Description:重置支付密码
 */
class ResetPayPsdActivity : BaseActivity(), TextWatcher {
    /**
     * True from the moment a code is requested until the request fails or the countdown ends;
     * while true, further taps on the get-code label are ignored.
     */
    var mIsCountDown = false
    /**
     * Countdown length in seconds, compared against the interval tick index in setGetCodeView.
     */
    private val mTime = 60
    /**
     * Subscription of the running countdown, kept so a restart or onDestroy can dispose it, since
     * it is not composed with bindUntilDestroy.
     */
    private var mTimer: Disposable? = null

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context ?: return, ResetPayPsdActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pay_psd)
        initView()
    }

    override fun onDestroy() {
        // The countdown ticks on its own schedule, so it is disposed here; otherwise ticks would
        // keep updating the label of a destroyed activity.
        mTimer?.dispose()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "修改支付密码"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        UserService.mine().observe(this, false) {
            var phone = it?.phone
            // Only an 11-character number is masked, keeping the first three and last two
            // characters, so "abcdefghijk" becomes "abc******jk"; any other length is shown as
            // received.
            if (!phone.isNullOrEmpty() && phone.length == 11) {
                phone = "${phone.substring(0, 3)}******${phone.substring(9, 11)}"
            }
            findViewById<TextView>(R.id.tv_phone).text = phone
        }
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_pwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_pwd_re).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_pwd).hint = "请输入新的支付密码(6位数字)"
        findViewById<EditText>(R.id.edit_pwd_re).hint = "请再次确认支付密码"
        // Numeric password input plus the six-character LengthFilter below means neither field can
        // hold more than six digits.
        findViewById<EditText>(R.id.edit_pwd).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        findViewById<EditText>(R.id.edit_pwd_re).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        findViewById<EditText>(R.id.edit_pwd).filters = arrayOf(InputFilter.LengthFilter(6))
        findViewById<EditText>(R.id.edit_pwd_re).filters = arrayOf(InputFilter.LengthFilter(6))
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            if (mIsCountDown) {
                return@setOnClickListener
            } else {
                // Set before the request is sent so repeat taps during the network call cannot
                // send a second SMS request.
                mIsCountDown = true
                WalletService.resetPwdSmsCode().compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            setGetCodeView()
                        }

                        override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                            // Clearing the flag on failure lets the user tap again; on success it
                            // stays set until the countdown ends.
                            mIsCountDown = false
                        }
                    })
            }
        }
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Equality is checked first, so mismatched inputs get the mismatch toast even when
            // short; as both fields cap at six, a matching pair under six characters is the only
            // length error left.
            if (findViewById<EditText>(R.id.edit_pwd_re).text.toString() == findViewById<EditText>(R.id.edit_pwd).text.toString()) {
                if (findViewById<EditText>(R.id.edit_pwd).text.length < 6) {
                    ToastUtils.show("请设置6位支付密码")
                    return@setOnClickListener
                }
                // Sends the new password, the SMS code and the confirmation in that order; the
                // activity closes only on success.
                WalletService.resetPayPwd(
                    findViewById<EditText>(R.id.edit_pwd).text.toString(),
                    findViewById<EditText>(R.id.edit_code).text.toString(),
                    findViewById<EditText>(R.id.edit_pwd_re).text.toString()
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            ToastUtils.show("修改成功")
                            finish()
                        }
                    })
            } else {
                ToastUtils.show("两次输入密码不一致")
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        checkConfirmBtn()
    }

    private fun checkConfirmBtn() {
        val psd = findViewById<EditText>(R.id.edit_pwd).text.toString()
        val psdRe = findViewById<EditText>(R.id.edit_pwd_re).text.toString()
        val code = findViewById<EditText>(R.id.edit_code).text.toString()
        // Enabled only when all three fields are non-empty; length and match are checked later by
        // the commit click handler.
        findViewById<Button>(R.id.btn_commit).isEnabled =
            !(psd.isEmpty() || psdRe.isEmpty() || code.isEmpty())
    }

    fun setGetCodeView() {
        findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#999999"))
        // Disposing any previous countdown keeps two timers from writing to the label at once.
        mTimer?.dispose()
        // interval emits 0 after one second, then 1, 2 and so on: the label reads 60 at tick 0 and
        // 1 at tick 59, and tick 60 resets it, so a new code can be requested about 61 seconds
        // after success.
        mTimer = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (mTime - it > 0) {
                    findViewById<TextView>(R.id.tv_get_code).text = "${mTime - it}秒后重新获取"
                } else {
                    mIsCountDown = false
                    mTimer?.dispose()
                    findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#F03314"))
                    findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                }
            }
    }
}

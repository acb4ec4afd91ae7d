/*
 * Handles the second step of a password reset: the user enters a new password twice, and the code
 * and phone come in as extras from start. After checkData passes, the key and both passwords go to
 * LoginPresenter.resetPwd. returnResetPwdResult stores the phone under "sp_phone" and finishes
 * with RESULT_OK. That result goes to the caller, which used request code 4133.
 */
package com.solsarex.saas.easy.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_psd_confirm.*

class PsdConfirmActivity : BaseActivity(), TextWatcher {

    private lateinit var presenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_psd_confirm)

        initView()
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setOnClickListener { finish() }

        // Must exist before the confirm button can send a request.
        presenter = LoginPresenter(this)

        et_psd.addTextChangedListener(this)
        et_psd_confirm.addTextChangedListener(this)

        // The second argument selects which icon to update: 0 for the first field, 1 for the
        // confirmation field.
        iv_psd_status.setOnClickListener { showOrHide(et_psd, 0) }

        iv_psd_confirm_status.setOnClickListener { showOrHide(et_psd_confirm, 1) }

        //确认
        tv_confirm.setOnClickListener {
            if (checkData()) {
                val params = LoginParams()
                params.password = et_psd.text.toString()
                params.confirm_password = et_psd_confirm.text.toString()
                // The key is the code that start stored under "object_name"; it can be null if
                // null was passed in.
                params.key = intent.getStringExtra("object_name")
                presenter.resetPwd(params)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // Either field's change updates the button background and both eye icons together.
    override fun afterTextChanged(s: Editable?) {
        tv_confirm.setBackgroundResource(if(isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)
        iv_psd_status.visibility = if(et_psd.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        iv_psd_confirm_status.visibility = if(et_psd_confirm.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // Same toggle as on the login screen, with the caret restored after the type changes; type
    // picks the icon.
    private fun showOrHide(etPassword: EditText, type: Int) {
        val index = etPassword.selectionStart
        if (etPassword.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
            etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_close)
            } else {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_close)
            }
        } else {
            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_open)
            } else {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_open)
            }
        }
        etPassword.setSelection(index)
    }

    private fun isEnable(): Boolean {
        return !et_psd.text.isNullOrEmpty() && !et_psd_confirm.text.isNullOrEmpty()
    }

    // Persists the phone from the "object_id" extra, so a login screen reading "sp_phone" can
    // prefill it.
    fun returnResetPwdResult() {
        SpUtils.put("sp_phone", intent.getStringExtra("object_id"))
        setResult(RESULT_OK)
        finish()
    }

    private fun checkData(): Boolean {
        // Empty fields fail silently, without a toast.
        if (!isEnable()) return false
        // Length is counted in characters: 7 is rejected, while 8 and 16 pass and 17 is rejected.
        if (et_psd.text.length < 8 || et_psd.text.length > 16) {
            ToastUtils.showShort("请输入8至16位的登录密码")
            return false
        }
        // Compared only after the length check, so a too-short mismatch reports the length error
        // first.
        if (et_psd.text.toString() != et_psd_confirm.text.toString()) {
            ToastUtils.showShort("新密码不一致，请重新输入")
            return false
        }
        return true
    }

    companion object {

        fun start(context: Activity?, phone : String, code: String?) {
            // Requires an Activity because the result comes back through startActivityForResult; a
            // null context returns without doing anything.
            val intent = Intent(context ?: return, PsdConfirmActivity::class.java)
            intent.putExtra("object_name", code)
            intent.putExtra("object_id", phone)
            context?.startActivityForResult(intent, 4133)
        }

    }
}

/*
 * Lets the user either set a first login password or change an existing one. After the layout and
 * listeners are set up, the profile from UserService.mine() sets isSetPsd, which decides whether
 * the old-password row is shown. Each text change in the three fields restyles the confirm button
 * through isEnable() and shows or hides each eye icon. Tapping confirm runs checkData() and, only
 * if it passes, sends buildParams() to LoginPresenter.modifyPwd; returnResetPwdResult() then
 * reports success and closes the screen.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPresenter
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.ModifyPsdParams
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.MD5Utils
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_modify_psd.*

class ModifyPsdActivity : BaseActivity(), TextWatcher  {


    companion object {
        /**
         * The context is nullable; with null the intent is built but nothing is started.
         */
        fun start(mContext: Context?) {
            val intent = Intent(mContext, ModifyPsdActivity::class.java)
            mContext?.startActivity(intent)
        }
    }

    private lateinit var presenter: LoginPresenter
    // Starts false, so until the profile arrives the screen validates and builds params in set
    // mode.
    private var isSetPsd = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_psd)

        initView()

        UserService.mine().observe(this, false) {
            // Only the string "1" counts as set; a null profile, a null field or "0" all select
            // set mode.
            isSetPsd = it?.is_set_pwd == "1"
            if (isSetPsd) {
                tv_type.text = "修改登录密码"
                ll_psd_old.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                et_psd.hint = "请输入新密码(8-16位字符)"
            } else {
                tv_type.text = "设置登录密码"
                ll_psd_old.visibility = View.GONE
                view_line.visibility = View.GONE
                et_psd.hint = "请输入密码(8-16位字符)"
            }
        }
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setOnClickListener { this.finish() }

        // The presenter is built here, before the confirm listener that uses it can fire.
        presenter = LoginPresenter(this)

        // All three fields share this activity as watcher, so any edit re-evaluates every field,
        // not just the one edited.
        et_psd_old.addTextChangedListener(this)
        et_psd.addTextChangedListener(this)
        et_psd_confirm.addTextChangedListener(this)

        iv_psd_old_status.setOnClickListener { showOrHide(et_psd_old, 2) }
        iv_psd_status.setOnClickListener { showOrHide(et_psd, 0) }
        iv_psd_confirm_status.setOnClickListener { showOrHide(et_psd_confirm, 1) }

        tv_confirm.setOnClickListener {
            if (checkData()) {
                presenter.modifyPwd(buildParams())
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // isEnable() only changes the button's look; the click handler still runs checkData()
        // itself.
        tv_confirm.setBackgroundResource(if (isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)

        iv_psd_old_status.visibility = if (et_psd_old.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        iv_psd_status.visibility = if (et_psd.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        iv_psd_confirm_status.visibility = if (et_psd_confirm.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    //type:0-密码 1-确认密码 2-旧密码
    private fun showOrHide(etPassword: EditText, type: Int) {
        val index = etPassword.selectionStart
        // Any input type other than 129 is masked and given the closed-eye icon; type 129 is made
        // visible with the open-eye icon. The type argument picks the icon: 0 new, 1 confirm,
        // anything else old.
        if (etPassword.inputType != 129) {
            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_close)
            } else if (type == 1) {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_close)
            } else {
                iv_psd_old_status.setImageResource(R.mipmap.ic_psd_close)
            }
        } else {
            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            if (type == 0) {
                iv_psd_status.setImageResource(R.mipmap.ic_psd_open)
            } else if (type == 1) {
                iv_psd_confirm_status.setImageResource(R.mipmap.ic_psd_open)
            } else {
                iv_psd_old_status.setImageResource(R.mipmap.ic_psd_open)
            }
        }
        // Restores the caret saved before inputType changed, so toggling keeps it where it was.
        etPassword.setSelection(index)
    }

    private fun isEnable(): Boolean {
        // Example: change mode with old "abc" gives true, then new and confirm must both be
        // non-empty. Change mode with an empty old field stays false even if the other two are
        // filled.
        var enable = isSetPsd && !et_psd_old.text.isNullOrEmpty()

        // In set mode the hidden old field must be empty for the button to count as enabled.
        enable = enable or (!isSetPsd && et_psd_old.text.isNullOrEmpty())

        enable = enable and !et_psd.text.isNullOrEmpty()
        enable = enable and !et_psd_confirm.text.isNullOrEmpty()

        return enable
    }

    fun returnResetPwdResult() {
        // The message follows isSetPsd, so it matches the mode the screen is in.
        ToastUtils.showShort(if (isSetPsd) "修改成功" else "设置成功")
        finish()
    }

    private fun buildParams(): ModifyPsdParams {
        return ModifyPsdParams().apply {
            is_set_pwd =  if (isSetPsd) "1" else "0"
            password = et_psd.text.toString()
            confirm_password = et_psd_confirm.text.toString()
            if (isSetPsd) {
                // A new salt is made on each submit, and the same value goes into params beside
                // the hashed old password. In set mode both fields are left at their defaults.
                val salt = MD5Utils.getSalt()
                old_password = MD5Utils.encrypt(et_psd_old.text.toString(), salt)
                this.salt = salt
            }
        }
    }

    private fun checkData(): Boolean {
        if (!isEnable()) {
            return false
        }

        if (isSetPsd and et_psd_old.text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入旧密码")
            return false
        }

        // length() counts characters: 7 or 17 is rejected, 8 and 16 pass.
        if (et_psd.length() !in 8..16) {
            ToastUtils.showShort("请输入8至16位的登录密码")
            return false
        }

        // Runs only after the length check, so a mismatch is reported only for a new password of
        // valid length.
        if (et_psd.text.toString() != et_psd_confirm.text.toString()) {
            ToastUtils.showShort("新密码不一致，请重新输入")
            return false
        }

        return true
    }
}

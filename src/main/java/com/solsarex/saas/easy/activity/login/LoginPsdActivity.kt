/*
 * Shows the password login screen: it checks that phone and password are filled in, hashes the
 * password with a salt and hands the request to LoginPresenter. On a non-null login result it
 * stores the token and phone in SpUtils and opens MainActivity. A single TextWatcher drives the
 * button style and the clear and show-password icons for both fields. startForInvalid reopens this
 * screen as a fresh task after a session expires, and it first wipes the stored session keys. In
 * debug builds, a dialog lets the user switch the base URL, which is saved under "base_url".
 */
package com.solsarex.saas.easy.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.adapter.OrderStateSelectAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.TextViewClickBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.AppUtils
import com.solsarex.saas.easy.utils.MD5Utils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import kotlinx.android.synthetic.main.activity_login_psd.*

class LoginPsdActivity : BaseActivity(), TextWatcher {

    // Created in initView; clicks only reach it after onCreate has run.
    private lateinit var presenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_psd)

        initView()
    }

    private fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        presenter = LoginPresenter(this)
        // Both fields share this watcher, so editing either one re-evaluates the button and both
        // icons.
        et_phone.addTextChangedListener(this)
        et_psd.addTextChangedListener(this)
        // The watchers are already attached, so this prefill also runs afterTextChanged and shows
        // the clear icon at once.
        if (!SpUtils.getString("sp_phone").isNullOrEmpty()) {
            et_phone.setText(SpUtils.getString("sp_phone"))
        }

        //清除输入框
        iv_clear.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                et_phone.setText(null)
            }
        })

        //显示/隐藏密码
        iv_psd_status.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                showOrHide()
            }
        })

        //忘记密码
        tv_psd_forget.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                PsdFindActivity.start(this@LoginPsdActivity)
            }
        })

        //登录
        tv_login.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The button stays clickable when a field is empty, because only its background
                // changes; this check is what blocks the request.
                if (isEnable()) presenter.loginPsd(buildParams())
            }
        })

        //切换验证码登录
        tv_login_sms.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                LoginActivity.start(this@LoginPsdActivity)
            }
        })
        tv_register_fast.setOnClickListener (object: View.OnClickListener {
            override fun onClick(v: View?) {
                RegisterActivity.start(this@LoginPsdActivity)
            }
        })

        setAgreementClick()

        // Runs after the watchers and prefill are set up, so clearData here only touches stored
        // values, not the fields.
        initAction()
        // The domain switcher exists only in debug builds; in release it is GONE and can't be
        // tapped.
        tv_switch_domain.visibility = if(AppUtils.isDebug()) View.VISIBLE else View.GONE
        tv_switch_domain.setOnClickListener {
            val dialog = CommonBottomSelectDialog<String>()
            val list = arrayListOf(
                "http://10.0.0.40:8501/",
                "http://api.saas.example/",
                "http://api.test.saas.example/")
            val adapter = OrderStateSelectAdapter(list)
            dialog.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                Constant.BASE_URL = list[position]
                SpUtils.put("base_url", list[position])
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "switch_domain")
        }
    }

    private fun setAgreementClick() {
        val list = ArrayList<TextViewClickBean>()
        // Segments are joined in order; the flag marks clickable parts, and 0 and 1 identify them,
        // while -1 marks plain text.
        list.add(TextViewClickBean("登录即代表你同意", false, -1))
        list.add(TextViewClickBean("《用户协议》", true, 0))
        list.add(TextViewClickBean("及", false, -1))
        list.add(TextViewClickBean("《隐私政策》", true, 1))
        tv_agreement.setTextView(list)
    }

    private fun initAction() {
        val action = intent.getStringExtra("intent_action")
        // Only the expiry path clears stored session data; the message dialog appears only when
        // msg is non-empty.
        if (action == "intent_action_login_invalid") {
            clearData()
            val msg = intent.getStringExtra("msg")
            if (!msg.isNullOrEmpty()) {
                MaterialDialog.Builder(this).title("提醒").content(msg).positiveText("确定").show()
            }
        }
    }

    ///EditTextWatch
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Runs for either field, because afterTextChanged ignores which Editable changed.
        tv_login.setBackgroundResource(if(isEnable()) R.drawable.shape_rec_26_r20 else R.drawable.shape_rec_26_tint_r20)
        iv_clear.visibility = if(et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        iv_psd_status.visibility = if(et_psd.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun isEnable(): Boolean {
        return !et_phone.text.isNullOrEmpty() && !et_psd.text.isNullOrEmpty()
    }

    private fun showOrHide() {
        // Changing inputType can move the caret, so its position is saved here and restored
        // afterwards.
        val index = et_psd.selectionStart
        // Any type other than the exact hidden-password type counts as visible, so a field in
        // another state becomes hidden on the first tap.
        if (et_psd.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
            et_psd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            iv_psd_status.setImageResource(R.mipmap.ic_psd_close)
        } else {
            et_psd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            iv_psd_status.setImageResource(R.mipmap.ic_psd_open)
        }
        et_psd.setSelection(index)
    }

    private fun buildParams(): LoginParams {
        val params = LoginParams()
        params.phone = et_phone.text.toString()
        // Read once into a local, so the hash and params.salt use the same salt value.
        val salt = MD5Utils.salt
        params.password = MD5Utils.encrypt(et_psd.text.toString(), salt)
        params.salt = salt
        return params
    }

    fun returnLoginResult(data: LoginBean?) {
        // A null result does nothing; the user stays on the screen with the fields unchanged.
        if (data != null) {
            // Old session keys are removed before the new token is written below, so stale avatar
            // and name values do not survive a re-login.
            clearData()
            val intent = Intent()
            intent.putExtra("object_boolean", true)
            setResult(RESULT_OK, intent)
            ToastUtils.showShort("登录成功")
            SpUtils.put("sp_token", data.token)
            // Saved so the next visit can prefill the phone field in initView.
            SpUtils.put("sp_phone", et_phone.text.toString())
            MainActivity.start(this@LoginPsdActivity)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child results are ignored.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // A successful child with request code 4130 also closes this screen.
            4130 -> this.finish()
            // For 4131 and 4132 the child may have stored a new sp_phone; the field reloads it and
            // puts the caret at the end.
            4131, 4132 ->  if (!SpUtils.getString("sp_phone").isNullOrEmpty()) {
                et_phone.setText(SpUtils.getString("sp_phone"))
                et_phone.setSelection(et_phone.text.toString().length)
            }
        }
    }

    private fun clearData() {
        // sp_phone is not removed here, so the phone prefill survives both logout and expiry.
        SpUtils.remove("sp_token")
        SpUtils.remove("sp_avatar")
        SpUtils.remove("sp_name")
        SpUtils.remove("sp_company")
    }

    companion object {
        /** 登录失效时进入登录页面 */
        fun startForInvalid(context: Context?, msg: String?) {
            // A null context returns without starting anything.
            val intent = Intent(context ?: return, LoginPsdActivity::class.java)
            intent.putExtra("intent_action", "intent_action_login_invalid")
            intent.putExtra("msg", msg)
            // Clearing the task leaves this login screen as the only activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context?.startActivity(intent)
        }
    }
}

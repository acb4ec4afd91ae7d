/*
 * Collects a six-character code from a custom keyboard and sends it with the settlement account id
 * to WalletService.delBank. Each typed character is shown in one of six RoundTextView slots, and
 * the request fires once all six are filled. On success it shows a toast, returns the list index
 * to the caller when one was passed, and closes. On failure it clears the input so the user can
 * type again. Callers open it through start, which launches it for a result.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.keyboard.KeyBoardView_Base
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class UnboundActivity : BaseActivity() {
    companion object {
        private val REQUESTCODE = 5202

        fun start(activity: Activity, settleAcctId: String, index: Int) {
            activity.startActivityForResult(
                Intent(activity, UnboundActivity::class.java).run {
                    putExtra("settleAcctId", settleAcctId)
                    putExtra("index", index)
                }, REQUESTCODE
            )
        }
    }

    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private var settleAcctId: String? = null
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unbound)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        settleAcctId = intent.getStringExtra("settleAcctId")
        // A missing index becomes -1. onSucceed then skips setResult, so the caller gets no
        // RESULT_OK.
        index = intent.getIntExtra("index", -1)
        initKeyboard()
    }
    /*-----------自定义键盘-----------*/
    private fun initKeyboard() {
        keyboardHelperBase = KeyboardHelper_Base(this, findViewById<KeyBoardView_Base>(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        keyboardHelperBase.attachTo(findViewById<EditText>(R.id.etv_pwd))

        /* 初始化密码位显示控件 */
        mPwdList.clear()
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd1))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd2))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd3))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd4))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd5))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd6))
        /* 输入框监听 */
        findViewById<EditText>(R.id.etv_pwd).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val str = findViewById<EditText>(R.id.etv_pwd).text.toString()
                /* 显示密码长度 */
                mPwdList.forEachIndexed { i, mPwd ->
                    if (i < str.length) {
                        mPwd.text = str[i].toString()
                    } else {
                        mPwd.text = ""
                    }
                }
                // This fires whenever the text reaches six characters. A later edit that brings it
                // back to six sends another request.
                if (str.length == mPwdList.size) {
                    onDone(str)
                }
            }
        })
    }

    /**
     * This property is set up when the object is built, before onCreate, so it is ready when
     * initKeyboard runs even though it is declared below it.
     */
    private var mPwdList = ArrayList<RoundTextView>()

    fun onDone(code: String) {
        LogUtils.i("onDone")
        WalletService
            .delBank(settleAcctId, code)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("删除成功")
                    // Only the row index goes back to the caller, not the account id.
                    if (index != -1) {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("index", index)
                        })
                    }
                    finish()
                }

                override fun onFailed(throwable: Throwable?, code: Int, msg: String?) {
                    super.onFailed(throwable, code, msg)
                    // Clearing the field triggers afterTextChanged with an empty string. That
                    // blanks all six slots and, since length 0 is not six, sends nothing.
                    findViewById<EditText>(R.id.etv_pwd).text.clear()
                }
            })
    }
}

/*
 * Takes a six-digit payment password, entered twice, and hands it back to the caller. An optional
 * "pwd" extra pre-fills both fields. A custom keyboard serves one field at a time, picked by
 * touching its row, and the active row's underline turns red. Text watchers cap each field at six
 * characters, toggle the hints and call checkConfirm, which keeps mFlag and the confirm button
 * colour in step. Confirm returns the password under "pwd" with RESULT_OK only when both entries
 * match.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.keyboard.KeyBoardView_Base
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.view.TouchRelativeLayout
import com.solsarex.saas.easy.widget.roundview.RoundTextView

/**
 * 设置支付密码
 */
class SetPayPwdActivity: BaseActivity() {

    /**
     * The confirm click reads this flag, and checkConfirm at startup overwrites the initial true
     * before any click can happen.
     */
    private var mFlag: Boolean = true   //支付密码是否都输入
    /**
     * Starts false, so the first tap on the eye icon makes the text visible.
     */
    private var mSeeFlag: Boolean = false   //是否可见

    /**
     * Assigned in initKeyboard; the touch handlers below reuse it to move the keyboard between
     * fields.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pay_pwd)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "设置支付密码"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        val pwd = intent.getStringExtra("pwd")
        // Null and empty both count as no preset, and the hints show only in that case.
        val hasPwd = !pwd.isNullOrEmpty()
        if (hasPwd) {
            findViewById<EditText>(R.id.etv_pwd).setText(pwd)
            findViewById<EditText>(R.id.etv_pwd2).setText(pwd)
        }
        findViewById<TextView>(R.id.tv_pwd_hint).visibility = if (hasPwd) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_pwd_hint2).visibility = if (hasPwd) View.GONE else View.VISIBLE

        // The watchers are registered after the setText calls above, so a preset does not fire
        // them. checkConfirm is then needed to set the state: a preset of "123456" gives mFlag
        // true and a solid button.
        initKeyboard()
        checkConfirm()

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // The button stays clickable when not ready, since only its colour changes, so this
            // guard is what blocks the action.
            if (!mFlag) return@setOnClickListener
            val pwd1 = findViewById<EditText>(R.id.etv_pwd).text.toString()
            val pwd2 = findViewById<EditText>(R.id.etv_pwd2).text.toString()
            // On a mismatch a toast shows and both entries stay on screen.
            if (pwd1 != pwd2) {
                ToastUtils.show("支付密码不一致")
            } else {
                val intent = Intent()
                intent.putExtra("pwd", pwd1)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        findViewById<ImageView>(R.id.img_see).setOnClickListener {
            // The flag is flipped first, and the branch then applies the new state to both fields
            // and the icon.
            mSeeFlag = !mSeeFlag
            if (mSeeFlag) {  //可见
                findViewById<ImageView>(R.id.img_see).setImageResource(R.mipmap.ic_wallet_visible)
                findViewById<EditText>(R.id.etv_pwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<EditText>(R.id.etv_pwd2).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                findViewById<ImageView>(R.id.img_see).setImageResource(R.mipmap.ic_wallet_invisible)
                findViewById<EditText>(R.id.etv_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.etv_pwd2).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }


    }

    private fun initKeyboard() {
        keyboardHelperBase = KeyboardHelper_Base(this, findViewById<KeyBoardView_Base>(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        // The keyboard starts on the first field, matching the red underline set just below.
        keyboardHelperBase.attachTo(findViewById(R.id.etv_pwd))

        findViewById<View>(R.id.v_line_1).setBackgroundResource(R.color.color_ef2505)
        findViewById<View>(R.id.v_line_2).setBackgroundResource(R.color.gray_dd)

        // Every touch event on the row moves the keyboard here and repaints both underlines, and
        // returning true marks the touch as handled.
        findViewById<TouchRelativeLayout>(R.id.view_pwd).setOnTouchListener { v, event ->
            keyboardHelperBase.attachTo(findViewById(R.id.etv_pwd))
            findViewById<View>(R.id.v_line_1).setBackgroundResource(R.color.color_ef2505)
            findViewById<View>(R.id.v_line_2).setBackgroundResource(R.color.gray_dd)
            true
        }

        findViewById<TouchRelativeLayout>(R.id.view_pwd2).setOnTouchListener { v, event ->
            keyboardHelperBase.attachTo(findViewById(R.id.etv_pwd2))
            findViewById<View>(R.id.v_line_2).setBackgroundResource(R.color.color_ef2505)
            findViewById<View>(R.id.v_line_1).setBackgroundResource(R.color.gray_dd)
            true
        }

        findViewById<EditText>(R.id.etv_pwd).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val pwd = findViewById<EditText>(R.id.etv_pwd).text.toString()

                // setText calls this watcher again. Typing "1234567" becomes "123456", and the
                // nested call runs with six characters. The outer call then continues with its
                // seven-character local, but checkConfirm reads the field's current text.
                if (pwd.length > 6) findViewById<EditText>(R.id.etv_pwd).setText(pwd.substring(0, 6))

                // The hint hides as soon as the field holds any character.
                findViewById<TextView>(R.id.tv_pwd_hint).visibility = if (pwd.isNotEmpty()) View.GONE else View.VISIBLE

                checkConfirm()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<EditText>(R.id.etv_pwd2).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val pwd = findViewById<EditText>(R.id.etv_pwd2).text.toString()

                // Same six-character cap and re-entry as the first field.
                if (pwd.length > 6) findViewById<EditText>(R.id.etv_pwd2).setText(pwd.substring(0, 6))

                findViewById<TextView>(R.id.tv_pwd_hint2).visibility = if (pwd.isNotEmpty()) View.GONE else View.VISIBLE

                checkConfirm()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun checkConfirm() {
        val pwd = findViewById<EditText>(R.id.etv_pwd).text.toString()
        val pwd2 = findViewById<EditText>(R.id.etv_pwd2).text.toString()

        // Both fields must hold exactly six characters. The watchers cap the length, so in
        // practice this is a check that both are full.
        if (pwd.length == 6 && pwd2.length == 6) {
            mFlag = true
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(Color.parseColor("#ef2505"))
        } else {
            mFlag = false
            // The same red with alpha 0x4d, which gives the faded look while the password is
            // incomplete.
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(Color.parseColor("#4def2505"))
        }
    }

}

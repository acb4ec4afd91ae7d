/*
 * Settings menu that routes each entry to another screen, marks the data-clearing entry as seen,
 * and confirms logout through a dialog. The only state is the "function_clean_data" preference,
 * read in initView and written by the clear-data click.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.data.CleanDataVerifyActivity
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.widget.roundview.RoundLinearLayout

class SettingActivity : BaseActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context returns early, so no activity is started.
            val intent = Intent(context ?: return, SettingActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "设置"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_modify_psd).setOnClickListener {
            ModifyPsdActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_reset_pay_psd).setOnClickListener {
            ResetPayPsdActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_about_app).setOnClickListener {
            AboutActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            FeedbackActivity.start(this)
        }
        // The new-feature marker on the clear-data entry stays visible until the preference is
        // true; as this check runs only from onCreate, a tap hides it only the next time the
        // screen is created.
        if (SpUtils.getBoolean("function_clean_data", false)) {
            findViewById<ImageView>(R.id.iv_new_fun_clear_data_flag).visibility = View.GONE
        }
        findViewById<RoundLinearLayout>(R.id.ll_clear_data).setOnClickListener {
            // The flag is written before navigating, so the marker is hidden on later visits even
            // if the user backs out of the next screen.
            SpUtils.put("function_clean_data", true)
            startActivity(Intent(this, CleanDataVerifyActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_cancellation).setOnClickListener {
            CancellationActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            showLogoutDialog()
        }
    }

    private fun showLogoutDialog() {
        // Only the right button gets a listener here; the integer argument is passed as given.
        val dialog = ConfirmCommonDialog.newInstance(4, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                // Confirming hands off to LoginPsdActivity.startForInvalid with a null second
                // argument; this activity does not finish itself here.
                LoginPsdActivity.startForInvalid(this@SettingActivity, null)
            }
        })
        dialog.show(supportFragmentManager, "logoutDialog")
    }
}

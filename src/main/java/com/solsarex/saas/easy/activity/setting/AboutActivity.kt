/*
 * Shows the About screen: the version, the upgrade status and actions for contact, store rating,
 * upgrade check and two web pages. onCreate sets the layout, then initView wires each click
 * listener and ends by filling the upgrade line through loadUpgradeInfo. If no app can handle the
 * store link, or starting the dial intent throws, the exception is caught and printed instead of
 * crashing.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tencent.bugly.beta.Beta
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.utils.AppUtils

import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        initView()
    }

    private fun initView() {
        toolbar_title.text = "关于示例应用"
        toolbar_back.setOnClickListener {
            finish()
        }
        tv_version.text = "V${AppUtils.getVersionName()}.${AppUtils.getVersionCode()}"

        ll_contact_us.setOnClickListener {
            dial("400-555-0100")
        }
        tv_evaluation.setOnClickListener {
            // The market: URI targets this app's own package; if no app handles it, startActivity
            // throws ActivityNotFoundException, which is caught below.
            val uri = Uri.parse("market://details?id=" + packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        ll_check_update.setOnClickListener {
            Beta.checkUpgrade()
        }
        tv_agreement.setOnClickListener {
            H5Activity.start(this, R.style.AppBaseTheme, "http://api.app.example/agreement.html", "用户协议")
        }
        tv_privacy_policy.setOnClickListener {
            H5Activity.start(this, R.style.AppBaseTheme, "http://api.app.example/privacy.html", "隐私政策")
        }
        loadUpgradeInfo()
    }

    private fun loadUpgradeInfo() {
        val upgradeInfo = Beta.getUpgradeInfo()
        // A null upgrade info is shown as already up to date; otherwise the label lists the new
        // version in the same V name.code form as tv_version.
        if (upgradeInfo == null) {
            tv_news_version.text = "已是最新版"
        } else {
            val sb = StringBuilder()
            sb.append("最新版本").append("V").append(upgradeInfo.versionName).append(".").append(upgradeInfo.versionCode)
            tv_news_version.text = sb
        }
    }

    companion object {
        fun start(context: Context?) {
            // Returns without action on a null context, like ProductManagerActivity.start.
            val intent = Intent(context ?: return, AboutActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private fun dial(phoneNumber: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:$phoneNumber"))
            // Any exception from building or starting the dial intent is caught, so a failed dial
            // only prints a stack trace.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/*
 * Exposes methods that JavaScript in a WebView can call to open app screens, show a bottom share
 * dialog or launch a WeChat mini program. Most methods act on whatever activity ActivityUtils
 * reports as topmost, not on the constructor's activity. Only openAuthentication uses the stored
 * activity and applyId. share creates the dialog inside runOnMainThread and passes the result to
 * observeSubThreadTask with the activity, and that callback calls show().
 */
package com.solsarex.saas.easy.js_android

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ActivityUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.online_pay.ScanPayApplyActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.activity.wallet.authentication.AuthenticationActivity
import com.solsarex.saas.easy.activity.withdraw.WithDrawActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.ShareOrderBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.kotlin_ext.observeSubThreadTask
import com.solsarex.saas.easy.common.kotlin_ext.runOnMainThread
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.utils.ShareUtil
import com.solsarex.saas.easy.utils.WXUtils

/**
 * The constructor's activity is finished after the authentication screen opens, and applyId is
 * forwarded to that screen as is.
 */
class Android2Js(private val activity : Activity ,private   val applyId  :String?) {

    // 提现
    @JavascriptInterface
    fun cash() {
        // When there is no top activity, nothing is started.
        ActivityUtils.getTopActivity()?.apply {
            ActivityUtils.startActivity(Intent(this, WithDrawActivity::class.java))
        }
    }

    // 去购买
    @JavascriptInterface
    fun goBuy() {
        ActivityUtils.getTopActivity()?.apply {
            // The H5Activity.justFinish flag picks the path: when it is set, the top activity is
            // closed (unless it is already finishing) instead of opening the voucher center.
            if (H5Activity.justFinish) {
                if (!isFinishing) {
                    this.finish()
                }
            } else {
                ActivityUtils.startActivity(Intent(this, VoucherCenterActivity::class.java))
            }

        }
    }

    //	分享
    @JavascriptInterface
    fun share(shareUrl: String) {
        // The dialog needs a BaseActivity, so any other top activity type gives null and the call
        // does nothing.
        val activity = (ActivityUtils.getTopActivity() as? BaseActivity)
        if (activity != null && shareUrl != null) {
            runOnMainThread { showShareOrderDialog(activity, shareUrl) }
                .observeSubThreadTask(activity) { it.show() }
        }
    }

    // 扫准收款申请
    @JavascriptInterface
    fun apply() {
        (ActivityUtils.getTopActivity() as? BaseActivity)?.apply {
            // The scan-pay screen receives the apply URL, the header parameters from HttpUtils and
            // the screen title.
            ScanPayApplyActivity.start(this, Constant.ONLINE_PAY_APPLY_URL, HttpUtils.getHeadParams(), "扫码收银")
        }
    }

    // 展示分享dialog
    private fun showShareOrderDialog(context: BaseActivity, shareUrl: String): DialogPlus {
        // The dialog is built here but not shown; the caller shows it.
        return DialogPlus.newDialog(context)
            .setContentHolder(
                ViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_share_select, null))
            )
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialog, view ->
                val shareOrderBean = ShareOrderBean().apply {
                    title = "邀您一起免费体验芝麻地快记APP"
                    content = "芝麻地快记账,果蔬批发商专属开单记账APP"
                    url = shareUrl
                }
                // The two WeChat buttons differ only in platformName, and each one dismisses the
                // dialog after sharing. Views other than the cancel button leave the dialog open.
                when (view.id) {
                    R.id.tv_wx_friend -> {
                        //微信好友
                        shareOrderBean.platformName = Wechat.NAME
                        ShareUtil.share(context, shareOrderBean, "1")
                        dialog.dismiss()
                    }
                    R.id.tv_wx_circle -> {
                        //微信朋友圈
                        shareOrderBean.platformName = WechatMoments.NAME
                        ShareUtil.share(context, shareOrderBean, "1")
                        dialog.dismiss()
                    }
                    R.id.tv_cancel -> {
                        dialog.dismiss()
                    }
                    else -> {

                    }
                }
            }
            .create()
    }

    //跳转微信小程序
    @JavascriptInterface
    fun goGuo(){
        // The current top activity is passed as the context together with the fixed mini program
        // id.
        WXUtils.wxLaunchMiniProgram(ActivityUtils.getTopActivity(), "YOUR_MINI_PROGRAM_ID")
    }

    //打开实名认证
    @JavascriptInterface
    fun openAuthentication(){
        // The authentication screen is started with 1 and applyId, and then this bridge's activity
        // is finished.
        AuthenticationActivity.start(activity, 1, applyId)
        activity.finish()
    }

}

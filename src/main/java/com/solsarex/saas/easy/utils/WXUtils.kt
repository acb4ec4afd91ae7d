/*
 * Holds the WeChat app id and a shared API object, and wraps two WeChat requests: opening a mini
 * program and starting a payment. registerApp must run before launchWeChatPay, because payment
 * goes through the shared wxApi and is silently skipped while it is null. The mini program launch
 * builds its own API object on each call instead.
 */
package com.solsarex.saas.easy.utils

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.jvm.JvmStatic

object WXUtils {

    @JvmStatic
    var APP_ID: String = "YOUR_WECHAT_APP_ID"
        private set

    /**
     * 全局对象
     */
    @JvmStatic
    var wxApi: IWXAPI? = null
        private set

    /**
     * Replaces any earlier shared instance and registers it under APP_ID; the true argument makes
     * the SDK check the app signature.
     */
    fun registerApp(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        wxApi?.registerApp(APP_ID)
    }

    /**
     * 微信小程序跳转
     * @param context
     * @param programId 小程序原始id
     * @param path 小程序页面路由
     * @param miniprogramType : 小程序版本类型 0-正式版；1-测试版；2-体验版。
     */
    fun wxLaunchMiniProgram(
        context: Context?,
        programId: String,
        path: String? = null,
        miniprogramType: Int = 0
    ) {
        // A null context ends the call quietly, with no toast.
        if (context == null)
            return

        val wxApi = WXAPIFactory.createWXAPI(context, APP_ID)
        if (wxApi.isWXAppInstalled) {
            val launchMiniProgram = WXLaunchMiniProgram.Req().apply {
                // The path is set only when it is non-empty; otherwise the request keeps its
                // default page.
                if (!path.isNullOrEmpty())
                    this.path = path
                userName = programId
                this.miniprogramType = miniprogramType
            }
            wxApi.sendReq(launchMiniProgram)
        } else {
            ToastUtils.showShort("请先安装微信客户端")
        }
    }

    @JvmStatic
    fun launchWeChatPay(
        appId: String?,
        partnerId: String?,
        prepayId: String?,
        nonceStr: String?,
        timeStamp: String?,
        packageValue: String?,
        sign: String?,
        extData: String?
    ) {
        // Every field is copied from the arguments as given, with no null checks; appId comes from
        // the caller, not from APP_ID.
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageValue
        req.sign = sign
        req.extData = extData

        wxApi?.sendReq(req)
    }

}

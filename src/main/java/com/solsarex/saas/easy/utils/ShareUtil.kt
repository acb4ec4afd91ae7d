/*
 * Shares an order link to a WeChat platform through ShareSDK and, for some share types, first
 * records the share on the server. The public share method sends the logging request and checks
 * that the WeChat client is installed. It then builds the share parameters from the bean, starts
 * the share, and sets a listener that shows a toast on completion, failure or cancellation. The
 * logging request is bound to the activity's lifecycle, and its result is not used.
 */
package com.solsarex.saas.easy.utils

import android.graphics.BitmapFactory
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ShareOrderBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.SalesService

object ShareUtil {
    fun share(context: BaseActivity, shareInfo: ShareOrderBean, type: String) {
        // Only type "1" or "2" is logged. The source id sent is "1" when the platform name equals
        // Wechat.NAME and "2" for any other platform. Logging runs before the install check, so it
        // is sent even when sharing stops there.
        if (type == "1" || type == "2") {
            shareLog(
                context,
                if (shareInfo.platformName == Wechat.NAME)
                    "1"
                else
                    "2", type
            )
        }

        // A fresh API instance is created here just for the install check; it is separate from
        // WXUtils.wxApi.
        val wxApi = WXAPIFactory.createWXAPI(context, WXUtils.APP_ID)
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showShort("请先安装微信客户端")
            return
        }

        ToastUtils.show("正在分享中，请稍候")
        val platform = ShareSDK.getPlatform(shareInfo.platformName)
        val sp = Platform.ShareParams()
        sp.title = shareInfo.title
        sp.text = shareInfo.content
        sp.url = shareInfo.url
        sp.titleUrl = shareInfo.url
        // The image is always the launcher icon decoded from resources, whatever the bean holds.
        sp.imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)

        sp.shareType = 4

        platform.share(sp)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform,
                action: Int,
                hashMap: HashMap<String, Any>
            ) {
                ToastUtils.show("分享成功！")
            }

            override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                ToastUtils.show("分享失败！")
            }

            override fun onCancel(platform: Platform, action: Int) {
                ToastUtils.show("分享取消！")
            }
        }
    }


    /**
     * 分享日志
     * @param activity 当前activity
     * @param source_id 来源
     * @param share_type 分享类型
     */
    private fun shareLog(activity: BaseActivity, source_id: String, share_type: String) {
        // The success callback does nothing with the data, and bindUntilDestroy ties the
        // subscription to the activity's lifetime.
        SalesService.shareLog(source_id, share_type)
            .compose(ResponseTransformer.transform<Any>())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                }
            })
    }
}

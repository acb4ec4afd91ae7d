/*
 * Receives WeChat callbacks for this app on top of the ShareSDK WeChat handler activity. It lazily
 * creates an IWXAPI, registers the app ID with it and passes the launching intent to it, with this
 * activity as the handler. The activity closes itself when the intent is not handled or when a
 * response of type 19 arrives.
 */
package com.solsarex.saas.easy.wxapi

import android.os.Bundle

import cn.sharesdk.wechat.utils.WechatHandlerActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : WechatHandlerActivity(), IWXAPIEventHandler {

    /**
     * Lazy, so the API is built on first use in onCreate, once the activity exists as its context.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.registerApp("YOUR_WECHAT_APP_ID")

        try {
            val intent = intent
            // handleIntent returns false when the intent is not a WeChat message, so the empty
            // activity is closed instead of left open.
            if (!api.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null response gives null here, which never equals 19, so the activity stays open.
        if(resp?.type == 19) {
            finish()
            return
        }
    }
}

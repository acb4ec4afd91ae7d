/*
 * Receives WeChat payment results through the shared WXUtils.wxApi, for both the first launch and
 * any intent delivered again later. wxApi must be initialized before this activity starts, or the
 * `!!` throws NullPointerException. On a pay response it posts QUERY_PAY_RESULT on the global Bus
 * so a subscriber can check the outcome, then it closes.
 */
package com.solsarex.saas.easy.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.WXUtils

import rx.bus.Bus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXUtils.wxApi!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent see the newest delivery.
        setIntent(intent)
        WXUtils.wxApi!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    /**
     * 支付返回后通知查询支付结果并关闭页面
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Bus.get().send(BusConstants.QUERY_PAY_RESULT)
            finish()
        }else if(resp.type == 19) {
            // Type 19 closes the activity without posting a query event.
            finish()
        }
    }
}

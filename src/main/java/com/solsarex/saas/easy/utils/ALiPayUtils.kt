/*
 * Starts an Alipay payment for a server-made order string by running the blocking payV2 call on a
 * background thread, then calls back through observeSubThreadTask once that task finishes.
 */
package com.solsarex.saas.easy.utils

import com.alipay.sdk.app.PayTask
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observeSubThreadTask
import com.solsarex.saas.easy.common.kotlin_ext.runOnSubThread

object ALiPayUtils {
    /**
     * 支付宝支付业务
     * @param orderInfo 服务器下单的订单信息实体
     * @param resultCall 支付完成后回调
     */
    fun launchALiPay(activity:BaseActivity, orderInfo: String, resultCall: () -> Unit) {
        runOnSubThread {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result: MutableMap<String, String> = alipay.payV2(orderInfo, true)
            return@runOnSubThread result
        }.observeSubThreadTask(activity){
            // The payV2 result map is not passed on, so resultCall runs whatever the payment
            // outcome was.
            resultCall.invoke()
        }
    }
}

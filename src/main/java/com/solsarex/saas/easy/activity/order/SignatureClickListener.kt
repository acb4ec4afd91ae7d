/*
 * Asks for confirmation, then has the backend text the order's customer a signing link for the
 * sellId of OrderDetailActivity. The request is tied to the activity's lifetime and shows a
 * progress dialog on it. On success it shows a toast and posts SEND_ORDER_SIGN_MSG with the sellId
 * on the Bus. Failure codes 114 to 117 open follow-up dialogs or the signing introduction page.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Context
import android.text.Html
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import rx.bus.Bus

internal class SignatureClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Dialog type 11. The HTML message shows the customer's phone large and bold, or "未知" when
        // the phone or the detail bean is null. The customer name appears below it in grey.
        val commonDialog = ConfirmCommonDialog.newInstance(11, null,
                Html.fromHtml("是否确定发送短信至号码:<br>" +
                        "<font size='36px'><b>" + (activity.orderDetailBean?.custom_phone ?: "未知") + "</b></font><br><br>" +
                        "<font color='#888888' size='12px'>" + activity.orderDetailBean?.custom_name + "</font>"))
        commonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                SignService.sendSignUrl(activity.sellId)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any?>() {
                            override fun showProgressDialog(): Context = activity

                            override fun onSucceed(data: Any?) {
                                ToastUtils.show("发送短信成功")
                                // Other screens listening on the Bus receive the sellId of the
                                // order whose signing message was sent.
                                Bus.get().send(BusConstants.SEND_ORDER_SIGN_MSG, activity.sellId)
                            }

                            override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                                when (code) {
                                    // Both codes open the not-signed dialog; its flag is true only
                                    // for 115.
                                    114, 115 -> {
                                        activity.showNotSignDialog(code == 115)
                                    }
                                    116 -> {
                                        activity.showBuyPackageDialog()
                                    }
                                    117 -> {
                                        // Opens the signing introduction page under BASE_URL,
                                        // passing the stored login token as the "token" header.
                                        H5Activity.start(activity,
                                                R.style.AppBaseTheme,
                                                Constant.SIGN_INTRODUCE,
                                                hashMapOf("token" to SpUtils.getString(Constant.SP_TOKEN)),
                                                "电子签名服务")
                                    }
                                }
                            }
                            // Keeps HttpObserver's toast enabled alongside the code handling in
                            // onFailed.
                            override fun showToast() = true
                        })
            }
        })
        commonDialog.show(activity.supportFragmentManager, "send_msg")
    }
}

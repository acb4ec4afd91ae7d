/*
 * Handles a tap in the bottom select dialog that asks how the order's customer should sign. It
 * closes the dialog and builds one certificate-address request for the customer, with a redirect
 * to this order's detail screen. The first row sends that request only after a confirm dialog and
 * shows a toast on success. The second row sends it at once and opens the returned short link.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Intent
import android.net.Uri
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

internal class OrderDetailActivityShowCustomerNeedSignTypeDialog1(private val activity: OrderDetailActivity, private val bottomDialog: CommonBottomSelectDialog<String>) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        bottomDialog.dismiss()
        val params = GetCertAddressParams()
        params.custom_id = activity.customerId
        params.redirect_url = "zhimadikuaijizhang://activity:8800/OrderDetails?id=${activity.sellId}"
        params.user_type = "2"
        // Only positions 0 and 1 act. Any other row just leaves the dialog dismissed and sends
        // nothing.
        when (position){
            0 -> {
                //短信
                val dialog = ConfirmCommonDialog.newInstance(5, null)
                dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                    override fun onClick() {
                        // auth_type is set and the request sent only inside the confirm callback,
                        // so backing out of the confirm dialog sends no SMS.
                        params.auth_type = "1"
                        SignService.getCertAddress(params).observe(activity) {
                            ToastUtils.show("发送短信成功")
                        }
                    }
                })
                dialog.show(activity.supportFragmentManager, "send_msg")
            }
            1 -> {
                //自主签名
                params.auth_type = "2"
                // Hands the URL to whichever app handles ACTION_VIEW, then finishes the detail
                // activity, so the link opens in place of this screen.
                fun openUrl(url: String) {
                    val intent = Intent()
                    val content_url = Uri.parse(url)
                    intent.action = Intent.ACTION_VIEW
                    intent.data = content_url
                    activity.startActivity(intent)
                    activity.finish()
                }
                SignService.getCertAddress(params).observe(activity) {
                    // Nothing opens when the response or its short_url is null.
                    it?.short_url?.let { it1 -> openUrl(it1) }
                }
            }
        }
    }

}

/*
 * Asks for confirmation and then voids the order shown in OrderDetailActivity, sending revokeSell
 * for its sellId when the dialog's right button is pressed.
 */
package com.solsarex.saas.easy.activity.order

import android.view.View
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

internal class RevokeClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Dialog type 13 is used only for an online order (is_online_order() "1") still in state
        // "0"; every other case, including a null detail bean, uses 6.
        val dialog = ConfirmCommonDialog.newInstance(
                if (activity.orderDetailBean?.is_online_order() == "1"){
                    if (activity.orderDetailBean?.state == "0") 13
                    else 6
                } else
                    6
                , null)
        dialog.setRightListener(object :ConfirmCommonDialog.RightListener{
            override fun onClick() {
                // On success it shows a toast and calls activity.onLoad() to refresh the page.
                SalesService.revokeSell(activity.sellId).observe(activity) {
                    ToastUtils.show("作废成功")
                    activity.onLoad()
                }
            }
        })
        dialog.show(activity.supportFragmentManager, "ConfirmCommonDialog")
    }
}

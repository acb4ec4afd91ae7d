/*
 * Handles a Boolean permission result: true opens a SelectPicModeDialog whose choice is handled by
 * JudgePermissionListener, false shows a short toast.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.SelectPicModeDialog

import io.reactivex.functions.Consumer

internal class JudgePermissionConsumer(val activity: AuthenticationActivity) : Consumer<Boolean> {

    override fun accept(aBoolean: Boolean?) {
        // A null value throws here.
        if (aBoolean!!) {
            val dialog = SelectPicModeDialog(activity)
            dialog.setListener(JudgePermissionListener(this))
            dialog.show()
        } else {
            ToastUtils.showShort("读取内存卡权限被拒绝")
        }
    }

}

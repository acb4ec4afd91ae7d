/*
 * After a successful edit of the personal application, it shows a toast, returns RESULT_OK to the
 * caller and closes AuthenticationActivity. A progress dialog shows on the activity while the
 * request runs.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.app.Activity
import android.content.Context
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.utils.ToastUtils

class PersonalApplyEditSubscriber(private val listener: ConfirmClickListener): HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
        ToastUtils.show("修改成功")
        listener.activity.setResult(Activity.RESULT_OK)
        listener.activity.finish()
    }

    override fun showProgressDialog(): Context = listener.activity
}

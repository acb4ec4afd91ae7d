/*
 * After a successful new personal application, it opens ResultActivity with 1 and the activity's
 * mApplyId, then returns RESULT_OK and closes AuthenticationActivity.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.app.Activity
import android.content.Context
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.common.flowable.HttpObserver

class PersonalApplySubscriber(private val listener: ConfirmClickListener): HttpObserver<PersonalApply>() {
    override fun onSucceed(t: PersonalApply?) {
        ResultActivity.start(listener.activity, 1, listener.activity.mApplyId)
        listener.activity.setResult(Activity.RESULT_OK)
        listener.activity.finish()
    }

    /**
     * The progress dialog shows on AuthenticationActivity while the application request runs.
     */
    override fun showProgressDialog(): Context = listener.activity
}

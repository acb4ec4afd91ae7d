/*
 * Requests an SMS code for the bank phone typed on AuthenticationActivity. The request is tied to
 * the activity's lifetime, and SendCodeObserver receives the result.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.view.View
import android.widget.EditText
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.ToastUtils

class GetCodeClickListener(val activity: AuthenticationActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        val phone = activity.findViewById<EditText>(R.id.etv_phone).text.toString()
        if(phone.isEmpty()){
            ToastUtils.show("请填写开户银行手机号")
            return
        }
        // Only the length is checked, and it must be exactly 11 characters.
        if(phone.length != 11){
            ToastUtils.show("手机号格式不对")
            return
        }
        if(activity.mIsCountDown){
            return
        }
        // The flag is set before the request, so taps made while it is set return early at the
        // check above.
        activity.mIsCountDown = true
        WalletService.getAuthenticationSmsCode(phone)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(SendCodeObserver(this))
    }
}

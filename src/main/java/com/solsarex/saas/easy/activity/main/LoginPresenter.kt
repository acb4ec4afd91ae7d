/*
 * Sends the code request and the login request through LoginService, and reports each success back
 * to the LoginActivity it was built with. sendCode ends in returnSendCodeResult and login ends in
 * returnLoginResult. Both chains pass through the same two compose steps before subscribing, and
 * both return the activity from showProgressDialog.
 */
package com.solsarex.saas.easy.activity.main

import android.content.Context

import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.service.LoginService

class LoginPresenter(private val loginActivity: LoginActivity) {

    fun sendCode(phone: String) {
        LoginService.sendCode(phone)
                .compose(ResponseTransformer.transform<Any>())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return loginActivity
                    }

                    // The countdown starts only here, on success. If the send fails, timer is not
                    // started and the code button can be pressed again.
                    override fun onSucceed(t: Any?) {
                        loginActivity.returnSendCodeResult()
                    }
                });
    }

    fun login(loginParams: LoginParams) {
        LoginService.login(loginParams)
                .compose(ResponseTransformer.transform<LoginBean>())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LoginBean>() {
                    override fun showProgressDialog(): Context? {
                        return loginActivity
                    }

                    override fun onSucceed(t: LoginBean?) {
                        // Hands the bean to the activity, which saves its token and switches to
                        // MainActivity.
                        loginActivity.returnLoginResult(t!!)
                    }
                });
    }
}

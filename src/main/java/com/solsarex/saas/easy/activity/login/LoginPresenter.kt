/*
 * Sends each login-related request through LoginService and routes each success back to the
 * activity that made it. All six methods build the same chain: the service call,
 * ResponseTransformer.transform(), the activity's bindUntilDestroy() transformer, then an
 * HttpObserver whose showProgressDialog returns the activity. onSucceed checks the runtime type of
 * the stored activity and calls that screen's return method. When the type does not match, the
 * result is dropped with no callback. Each observer overrides only showProgressDialog and
 * onSucceed, leaving errors to HttpObserver.
 */
package com.solsarex.saas.easy.activity.login

import com.solsarex.saas.easy.activity.setting.ModifyPsdActivity
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.PsdFindBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.params.ModifyPsdParams
import com.solsarex.saas.easy.http.service.LoginService

/**
 * Holds the caller as BaseActivity so one presenter can serve the login, register,
 * password-recovery and password-change screens; each callback narrows it with an is check.
 */
class LoginPresenter(private val loginActivity: BaseActivity) {

    /**
     * 发送验证码的借口
     * parameter = phone 手机号
     */
    fun sendCode(phone: String?) {
        // Shared by three screens that each define returnSendCodeResult, so the branches differ
        // only in the smart-cast type; the success value itself is never read.
        LoginService.sendCode(phone).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: Any?) {
                        if (loginActivity is LoginActivity) {
                            loginActivity.returnSendCodeResult()
                        } else if (loginActivity is RegisterActivity) {
                            loginActivity.returnSendCodeResult()
                        } else if (loginActivity is PsdFindActivity) {
                            loginActivity.returnSendCodeResult()
                        }
                    }
                })
    }

    /**
     * 验证码登录的借口
     * parameter = phone               手机号
     * parameter = code                验证码
     */
    fun login(loginParams: LoginParams) {
        // Only LoginActivity receives the bean, which may be null; returnLoginResult ignores a
        // null one.
        LoginService.login(loginParams).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LoginBean>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: LoginBean?) {
                        if (loginActivity is LoginActivity) {
                            loginActivity.returnLoginResult(t)
                        }
                    }
                })
    }

    /**
     * 密码登陆的借口
     */
    fun loginPsd(loginParams: LoginParams) {
        // Same flow as login, but the bean goes to LoginPsdActivity's returnLoginResult.
        LoginService.loginPsd(loginParams).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LoginBean>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: LoginBean?) {
                        if (loginActivity is LoginPsdActivity) {
                            loginActivity.returnLoginResult(t)
                        }
                    }
                })
    }

    /**
     * 注册的借口
     */
    fun userRegister(loginParams: LoginParams) {
        LoginService.userRegister(loginParams).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: Any?) {
                        // Unlike the other calls, a null success body does not reach the register
                        // screen.
                        if (null != t && loginActivity is RegisterActivity) {
                            loginActivity.returnRegisterResult()
                        }
                    }
                })
    }

    /**
     * 找回密码验证的接口
     */
    fun resetPwdCheck(loginParams: LoginParams) {
        // The PsdFindBean, possibly null, is passed on unchecked to PsdFindActivity.
        LoginService.resetPwdCheck(loginParams).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<PsdFindBean>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: PsdFindBean?) {
                        if (loginActivity is PsdFindActivity) {
                            loginActivity.returnPwdCheckResult(t)
                        }
                    }
                })
    }

    /**
     * 找回密码的接口
     */
    fun resetPwd(loginParams: LoginParams) {
        LoginService.resetPwd(loginParams).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: Any?) {
                        // Only PsdConfirmActivity is notified, and the response body is ignored.
                        if (loginActivity is PsdConfirmActivity) {
                            loginActivity.returnResetPwdResult()
                        }
                    }
                })
    }

    /**
     * 修改密码的借口
     */
    fun modifyPwd(params: ModifyPsdParams) {
        LoginService.modifyPwd(params).compose(ResponseTransformer.transform())
                .compose(loginActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = loginActivity
                    override fun onSucceed(t: Any?) {
                        // ModifyPsdActivity is notified through a method also named
                        // returnResetPwdResult.
                        if (loginActivity is ModifyPsdActivity) {
                            loginActivity.returnResetPwdResult()
                        }
                    }
                })
    }

}

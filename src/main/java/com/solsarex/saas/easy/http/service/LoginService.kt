/*
 * Wraps the login, registration, password and data-clearing endpoints of LoginApi as
 * Flowable-returning functions. Each one gets a Retrofit instance for Constant.BASE_URL from
 * HttpUtils, creates a LoginApi proxy, forwards its arguments, and composes
 * RxHelper.ioMainThread() onto the returned Flowable. The object keeps no state, and any ordering
 * between steps is left to callers.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.PsdFindBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.LoginApi
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.params.ModifyPsdParams

import io.reactivex.Flowable

object LoginService {

    fun sendCode(phone: String?): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .sendCode(phone).compose(RxHelper.ioMainThread())

    /**
     * login, loginPsd, userRegister, resetPwdCheck and resetPwd all take the same LoginParams
     * type. Which fields the server reads depends on the endpoint, not on anything checked here.
     */
    fun login(loginParams:LoginParams): Flowable<ResponseData<LoginBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .login(loginParams).compose(RxHelper.ioMainThread())

    fun loginPsd(loginParams:LoginParams): Flowable<ResponseData<LoginBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .loginPsd(loginParams).compose(RxHelper.ioMainThread())

    fun userRegister(loginParams:LoginParams): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .userRegister(loginParams).compose(RxHelper.ioMainThread())

    /**
     * Unlike resetPwd, this returns a PsdFindBean payload instead of an untyped ResponseData<Any>.
     */
    fun resetPwdCheck(loginParams:LoginParams): Flowable<ResponseData<PsdFindBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .resetPwdCheck(loginParams).compose(RxHelper.ioMainThread())

    fun resetPwd(loginParams:LoginParams): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .resetPwd(loginParams).compose(RxHelper.ioMainThread())

    /**
     * Password change uses its own ModifyPsdParams body rather than LoginParams.
     */
    fun modifyPwd(params: ModifyPsdParams): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .modifyPwd(params).compose(RxHelper.ioMainThread())

    /**
     * phone and code go as two separate nullable values, and the response payload is typed as
     * LoginParams.
     */
    fun clearCheckCode(phone: String?,code: String?): Flowable<ResponseData<LoginParams>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .clearCheckCode(phone,code).compose(RxHelper.ioMainThread())

    /**
     * Takes only a key string and returns an untyped ResponseData<Any>, so callers can check only
     * the response wrapper.
     */
    fun clearData(key: String?): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(LoginApi::class.java)
                    .clearData(key).compose(RxHelper.ioMainThread())

}

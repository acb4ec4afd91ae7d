/*
 * Declares Retrofit endpoints for verification codes, data clearing, code and password login,
 * registration, and setting and resetting passwords. Five of these calls post a LoginParams body,
 * and every call returns a Flowable of ResponseData.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.PsdFindBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.params.ModifyPsdParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {

    /**
     * The phone travels as a query string on a GET, and a null phone leaves the parameter off.
     */
    @GET("/sendCode")
    fun sendCode(@Query("phone") phone: String?): Flowable<ResponseData<Any>>

    /**
     * The result payload is typed as LoginParams, the same class that the login and reset calls
     * post as their body.
     */
    @FormUrlEncoded
    @POST("/clearCheckCode")
    fun clearCheckCode(@Field("phone") phone: String?, @Field("code") code: String?): Flowable<ResponseData<LoginParams>>

    /**
     * Sends a single key form field and expects no typed payload back.
     */
    @FormUrlEncoded
    @POST("/clearData")
    fun clearData(@Field("key") key: String?): Flowable<ResponseData<Any>>


    @POST("/login")
    fun login(@Body loginParams: LoginParams): Flowable<ResponseData<LoginBean>>

    //设置密码
    @POST("/setPwd")
    fun modifyPwd(@Body loginParams: ModifyPsdParams): Flowable<ResponseData<Any>>

    //重设密码
    @POST("/resetPwd")
    fun resetPwd(@Body loginParams: LoginParams): Flowable<ResponseData<Any>>

    //重置密码验证接口
    @POST("/resetPwdCheck")
    fun resetPwdCheck(@Body loginParams: LoginParams): Flowable<ResponseData<PsdFindBean>>


    //用户注册
    @POST("/userRegister")
    fun userRegister(@Body loginParams: LoginParams): Flowable<ResponseData<Any>>


    //密码登录
    @POST("/userPwdLogin")
    fun loginPsd(@Body loginParams: LoginParams): Flowable<ResponseData<LoginBean>>


}

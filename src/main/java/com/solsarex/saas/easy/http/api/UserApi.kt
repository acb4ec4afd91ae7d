/*
 * Declares the Retrofit endpoints for home adverts, profile and home statistics, token refresh,
 * province, city and town lists, cash-out info and submission, feedback, account cancellation,
 * invite codes and a reverse-geocoding lookup. Every method except getPoiList returns a Flowable
 * of the app's ResponseData envelope, and no request is sent until that Flowable is subscribed.
 * The paths begin with a slash, so Retrofit resolves them from the host root of the base URL and
 * drops any path the base URL carries. getPoiList gives a full URL, which Retrofit uses in place
 * of the base URL.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.Advertise
import com.solsarex.saas.easy.bean.AreaSelectBean
import com.solsarex.saas.easy.bean.HomeBean
import com.solsarex.saas.easy.bean.IndexAdvertBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.TokenBean
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.bean.WithDrawBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.FeedbackSaveParams
import com.solsarex.saas.easy.http.params.UserInfoSaveParams

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    /**
     * 首页弹窗广告
     */
    @GET("/indexAdvert")
    fun indexAdvert():Flowable<ResponseData<IndexAdvertBean>>

    /**
     * 首页弹窗广告
     */
    @GET("/indexAdvertV2")
    fun getAdvert2():Flowable<ResponseData<Advertise>>

    /**
     * 获取用户信息
     */
    @GET("/userInfo")
    fun userInfo(): Flowable<ResponseData<UserBean>>

    /**
     * 获取用户数据统计
     */
    @GET("/userIndex")
    fun userIndex(): Flowable<ResponseData<HomeBean>>

    /**
     * 验证用户状态
     */
    @GET("/mine")
    fun mine(): Flowable<ResponseData<UserBean>>

    /**
     * 刷新token
     */
    @GET("/refreshToken")
    fun refreshToken(): Flowable<ResponseData<TokenBean>>

    /**
     * 保存用户数据
     */
    @POST("/saveUserInfo")
    fun saveUserInfo(@Body params: UserInfoSaveParams): Flowable<ResponseData<Any>>

    /**
     * 获取省份列表
     */
    @GET("/getProvinceList")
    fun getProvinceList(): Flowable<ResponseData<ListBean<AreaSelectBean>>>

    /**
     * 获取城市列表
     */
    @GET("/getCityList")
    fun getCityList(@Query("pid") pid: String?): Flowable<ResponseData<ListBean<AreaSelectBean>>>

    /**
     * 获取区县列表
     */
    @GET("/getTownList")
    fun getTownList(@Query("pid") pid: String?): Flowable<ResponseData<ListBean<AreaSelectBean>>>

    /**
     * 取现信息
     */
    @GET("/cashOut")
    fun cashOut(): Flowable<ResponseData<WithDrawBean>>

    /**
     * 提交提现
     */
    @FormUrlEncoded
    @POST("/saveCashOut")
    fun saveCashOut(@Field("cash_out_amount") amount: String?): Flowable<ResponseData<Any>>

    /**
     * 意见反馈
     */
    @POST("/feedback")
    fun feedback(@Body params: FeedbackSaveParams): Flowable<ResponseData<Any>>

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("/userCancel")
    fun userCancel(@Field("phone") phone: String?, @Field("code") code: String?): Flowable<ResponseData<Any>>


    /**
     * 验证邀请码
     */
    @FormUrlEncoded
    @POST("/inputCode")
    fun inputCode(@Field("invite_code") invite_code: String?): Flowable<ResponseData<Any>>

    /**
     * 根据坐标获取poi
     */
    @GET("http://api.map.baidu.com/reverse_geocoding/v3/")
    fun getPoiList(
            @Query("ak", encoded = true) ak: String? = "YOUR_BAIDU_MAP_AK",
            @Query("output", encoded = true) output: String? = "json",
            @Query("coordtype", encoded = true) coordtype: String? = "bd09ll",
            @Query("location", encoded = true) location: String?,
            @Query("mcode", encoded = true) mcode: String? = "YOUR_BAIDU_MAP_MCODE"): Flowable<String>


}

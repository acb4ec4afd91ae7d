package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.CustomerCertBean
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.bean.recharges.PackageUseRecordBean
import com.solsarex.saas.easy.bean.recharges.PayInfoBean
import com.solsarex.saas.easy.bean.recharges.RechargePackageBean
import com.solsarex.saas.easy.bean.recharges.RechargeRecordBean
import com.solsarex.saas.easy.bean.recharges.UserPackageBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.GetCertAddressParams

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Description:签名相关接口
 */
interface SignApi {

    /**
     * 验证手机号，是否可以调用第三方回执的签名流程
     */
    @FormUrlEncoded
    @POST("/checkCustomCert")
    fun checkCustomCert(@Field("custom_id") custom_id: String?): Flowable<ResponseData<CustomerCertBean>>

    /**
     * 调区划 获取图片地址
     */
    @POST("/getCertAddress")
    fun getCertAddress(@Body params: GetCertAddressParams): Flowable<ResponseData<CertAddressBean>>

    /**
     * 发送第三方签名验证码
     */
    @FormUrlEncoded
    @POST("/send3rdCode")
    fun send3rdCode(@Field("sign_id") sign_id: String?, @Field("phone") phone: String?): Flowable<ResponseData<Any>>

    /**
     * 第三方签名
     */
    @FormUrlEncoded
    @POST("/customSign")
    fun customSign(@Field("sign_id") sign_id: String?,
                   @Field("code") code: String?): Flowable<ResponseData<Any>>


    /**
     * 补签销售单
     */
    @FormUrlEncoded
    @POST("/owedSign")
    fun signOwedOrder(@Field("id") id: String?, @Field("file_id") file_id: String?,
                      @Field("key") key: String?): Flowable<ResponseData<CustomerCertBean>>


    /**
     * 签名 提交 接口
     */
    @FormUrlEncoded
    @POST("/sign")
    fun sign(@Field("sell_id") sell_id: String?,
             @Field("file_id") file_id: String?,
             @Field("key") key: String?): Flowable<ResponseData<CustomerCertBean>>


    /**
     * 给客户发送电子回执
     */
    @FormUrlEncoded
    @POST("/sendSignUrl")
    fun sendSignUrl(@Field("sell_id") sell_id: String?): Flowable<ResponseData<Any>>

    /**
     * 给客户发送电子回执
     */
    @FormUrlEncoded
    @POST("/sendOwedSignUrl")
    fun sendOwedSignUrl(@Field("id") id: String?): Flowable<ResponseData<Any>>


    /**
     * 用户签名包列表
     */
    @GET("/signCharge/getServiceList")
    fun getServiceList(@Query("state") state: String? = "1",
                       @Query("start") start: Int = 0,
                       @Query("limit") limit: Int = Int.MAX_VALUE)
            : Flowable<ResponseData<ListData<RechargePackageBean>>>

    /**
     * 用户签名包信息
     */
    @GET("/signCharge/getUserSignNum")
    fun getUserSignNum()
            : Flowable<ResponseData<UserPackageBean>>

    /**
     * 用户签名包，是否需要购买
     */
    @FormUrlEncoded
    @POST("/signCharge/saveOrderFree")
    fun saveOrderFree(@Field("service_id") service_id: String?)
            : Flowable<ResponseData<RechargeRecordBean>>


    /**
     * 下单电子回执签名包
     */
    @FormUrlEncoded
    @POST("/signCharge/saveOrder")
    fun saveOrder(@Field("service_id") service_id: String?,
                  @Field("pay_type") pay_type: String,
                  @Field("pay_client") pay_client: String = "1")
            : Flowable<ResponseData<PayInfoBean>>

    /**
     * 轮询订单状态
     */
    @FormUrlEncoded
    @POST("/signCharge/queryPay")
    fun queryPay(@Field("pay_id") pay_id: String?,
                 @Field("order_id") order_id: String?,
                 @Field("times") times: String = "5")
            : Flowable<ResponseData<RechargeRecordBean>>

    /**
     * 签名包购买记录
     */
    @GET("/signCharge/getOrderList")
    fun getOrderList(@Query("pay_type") pay_type: String? = null,
                     @Query("pay_status") pay_status: String? = null,
                     @Query("start_date") start_date: String? = null,
                     @Query("end_date") end_date: String? = null,
                     @Query("start") start: Int = 0,
                     @Query("limit") limit: Int = Int.MAX_VALUE)
            : Flowable<ResponseData<ListData<RechargeRecordBean>>>


    /**
     * 签名使用记录
     */
    @GET("/signCharge/getSignList")
    fun getSignList(@Query("word") word: String?,
                    @Query("start_date") start_date: String?,
                    @Query("end_date") end_date: String?,
                    @Query("start") start: Int?,
                    @Query("sign_status") sign_status: String? = "3",
                    @Query("limit") limit: Int? = 20)
            : Flowable<ResponseData<ListData<PackageUseRecordBean>>>

    /**
     * 认证使用记录
     */
    @GET("/signCharge/getCertList")
    fun getCertList(@Query("word") word: String?,
                    @Query("start_date") start_date: String?,
                    @Query("end_date") end_date: String?,
                    @Query("start") start: Int?,
                    @Query("cert_status") sign_status: String? = "1",
                    @Query("limit") limit: Int? = 20)
            : Flowable<ResponseData<ListData<PackageUseRecordBean>>>
}

/*
 * Declares Retrofit endpoints for pay and received cost orders, their history and amount
 * statistics, and the pay and received type lists with add, delete, sort and rename calls. Writes
 * send either serialized param objects or form fields, reads pass filters as query parameters, and
 * every call yields a Flowable of ResponseData.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.bean.charges.ChargeDetails
import com.solsarex.saas.easy.bean.charges.ChargeList
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.bean.charges.MoneyStatisticsBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.AddCostOrderParams
import com.solsarex.saas.easy.http.params.PaymentSaveParams
import com.solsarex.saas.easy.http.params.PaymentSortParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChargeApi {

    @POST("/savePay")
    fun savePay(@Body params: AddCostOrderParams): Flowable<ResponseData<ChargeDetails>>

    @POST("/saveReceived")
    fun saveReceived(@Body params: AddCostOrderParams): Flowable<ResponseData<ChargeDetails>>

    @FormUrlEncoded
    @POST("/revokeOther")
    fun revokeOther(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * Retrofit drops any null query value, so passing null for a date or account leaves that
     * filter off the URL.
     */
    @GET("/getOtherHistory")
    fun getOtherHistory(@Query("start_date") start_date: String?,
                                      @Query("end_date") end_date: String?,
                                      @Query("account_id") account_id: String?): Flowable<ResponseData<ListData<ChargeList>>>

    /**
     * Both dates default to null, so a Kotlin call with no arguments sends no query parameters at
     * all.
     */
    @GET("/getAmountList")
    fun getAmountList(@Query("start_date") start_date: String?=null,
                                    @Query("end_date") end_date: String?=null): Flowable<ResponseData<ListData<MoneyStatisticsBean>>>

    /**
     * With the defaults, start is 0 and limit is Int.MAX_VALUE, sent as 2147483647, so one request
     * asks for the whole list rather than a page.
     */
    @GET("/getAmountDetailList")
    fun getAmountDetailList(@Query("start_date") start_date: String?,
                                          @Query("end_date") end_date: String?,
                                          @Query("account_id") account_id: String?,
                                          @Query("type") type: String?,
                                          @Query("payment_type_id") payment_type_id: String?,
                                          @Query("start") start: Int=0, @Query("limit") limit: Int=Int.MAX_VALUE): Flowable<ResponseData<ListData<ChargeList>>>

    @GET("/getPayDetail")
    fun getPayDetail(@Query("id") id: String?): Flowable<ResponseData<ChargeDetails>>

    @GET("/getReceivedDetail")
    fun getReceivedDetail(@Query("id") id: String?): Flowable<ResponseData<ChargeDetails>>

    @GET("/getPayTypeList")
    fun getPayTypeList(): Flowable<ResponseData<ListData<CostTypeBean>>>

    @FormUrlEncoded
    @POST("/addPayType")
    fun addPayType(@Field("name") name: String?,@Field("state") state: String?): Flowable<ResponseData<CostTypeBean>>

    @FormUrlEncoded
    @POST("/delPayType")
    fun delPayType(@Field("payment_type_id") payment_type_id: String?): Flowable<ResponseData<Any>>

    @GET("/getReceivedTypeList")
    fun getReceivedTypeList(): Flowable<ResponseData<ListData<CostTypeBean>>>

    @FormUrlEncoded
    @POST("/addReceivedType")
    fun addReceivedType(@Field("name") name: String?,@Field("state") state: String?): Flowable<ResponseData<CostTypeBean>>

    /**
     * Unlike the other type lists, this one wraps its result in ListBean rather than ListData and
     * takes an optional name filter.
     */
    @GET("/getPayTypeAllList")
    fun getPayTypeAllList(@Query("name") name: String?): Flowable<ResponseData<ListBean<PaymentCategoryBean>>>

    @POST("/payTypeSort")
    fun payTypeSort(@Body params: PaymentSortParams?): Flowable<ResponseData<Any>>

    /**
     * Name and state changes use separate paths but share the PaymentSaveParams body and the
     * CategoryEditResultBean result.
     */
    @POST("/savePayTypeName")
    fun savePayTypeName(@Body params: PaymentSaveParams?): Flowable<ResponseData<CategoryEditResultBean>>

    @POST("/savePayTypeState")
    fun savePayTypeState(@Body params: PaymentSaveParams?): Flowable<ResponseData<CategoryEditResultBean>>

}

/*
 * Declares Retrofit endpoints for customers: saving, listing, importing and deleting them,
 * tracking what they owe and the receipts that settle it, and changing a customer's phone. The
 * paged lists send start and limit query values, which default to 0 and 20 for Kotlin callers.
 * Writes go either as form fields or as a serialized body object, and every call returns a
 * Flowable of ResponseData.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.OwedCustomerBean
import com.solsarex.saas.easy.bean.OwedOrderBean
import com.solsarex.saas.easy.bean.customer.CustomerBaseResult
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.bean.customer.CustomerReceipt
import com.solsarex.saas.easy.bean.customer.CustomerReceiptsDetailBean
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderResult
import com.solsarex.saas.easy.http.params.ImportCustomerParams
import com.solsarex.saas.easy.http.params.SaveOwedParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CustomerApi {

    /**
     * All four fields are nullable, and Retrofit omits a form field whose value is null, so a null
     * custom_id sends no id at all.
     */
    @FormUrlEncoded
    @POST("/saveCustom")
    fun saveCustom(@Field("custom_id") custom_id: String?,
                                 @Field("name") name: String?,
                                 @Field("phone") phone: String?,
                                 @Field("state") state: String?): Flowable<ResponseData<CustomerInfo>>

    /**
     * The Kotlin parameter named type fills the account_id query, not a type filter.
     */
    @GET("/getCustomList")
    fun getCustomList(@Query("word") word: String?,
                                    @Query("is_show_ban") is_show_ban: String?,
                                    @Query("is_owed") is_owed: String?,
                                    @Query("account_id") type: String?): Flowable<ResponseData<ListData<CustomerInfo>>>

    @GET("/getCustomOwedDetail")
    fun getCustomOwedDetail(@Query("custom_id") id: String?, @Query("start") start: Int=0, @Query("limit") limit: Int=20)
            : Flowable<ResponseData<ListData<CustomerOwedDetails>>>
    /**
     * These two paged lists return a single OwedCustomerBean instead of a ListData wrapper, so the
     * shape of the paged result comes from that bean.
     */
    @GET("/getReceiptList")
    fun getReceiptList(@Query("word") word: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?
                             , @Query("start") start: Int=0, @Query("limit") limit: Int=20)
            : Flowable<ResponseData<OwedCustomerBean>>

    @GET("/getCustomOwedList")
    fun getCustomOwedList(@Query("word") word: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?
                                    , @Query("start") start: Int=0, @Query("limit") limit: Int=20)
            : Flowable<ResponseData<OwedCustomerBean>>

    /**
     * This call has no paging; only the word filter is sent, and a null word leaves it off the
     * query.
     */
    @GET("/getOwedCustomList")
    fun getOwedCustomList(@Query("word") word: String?): Flowable<ResponseData<ListData<CustomerInfo>>>

    /**
     * Receipt saving sends the whole CustomerReceiptParams object as the body and returns a
     * CustomerReceipt.
     */
    @POST("/saveReceipt")
    fun saveReceipt(@Body customs: CustomerReceiptParams?): Flowable<ResponseData<CustomerReceipt>>

    @GET("/getReceiptDetail")
    fun getReceiptDetail(@Query("receipt_id") receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetailBean>>

    @GET("/getCustomReceiptDetail")
    fun getCustomReceiptDetail(@Query("custom_id") id: String?, @Query("start") start: Int=0, @Query("limit") limit: Int=20): Flowable<ResponseData<ListData<CustomerReceipt>>>

    @FormUrlEncoded
    @POST("/revokeReceipt")
    fun revokeReceipt(@Field("receipt_id") receipt_id: String?): Flowable<ResponseData<Any>>

    /**
     * Despite the get prefix, this is a POST with a body object, and it returns share data as
     * CustomerShareOrderResult.
     */
    @POST("/getCustomReceiptShare")
    fun getCustomReceiptShare(@Body params: CustomerShareOrderParams): Flowable<ResponseData<CustomerShareOrderResult>>

    /**
     * saveOwed, owedDetail and revokeOwed work on CustomerOwedDetails records by id;
     * getCustomOwedDetail pages through the same type.
     */
    @POST("/saveOwed")
    fun saveOwed(@Body params: SaveOwedParams?): Flowable<ResponseData<CustomerOwedDetails>>

    @GET("/owedList")
    fun getOwedList(@Query("word") word: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?,
                                  @Query("start") start: Int=0, @Query("limit") limit: Int=20):Flowable<ResponseData<OwedOrderBean>>

    @GET("/owedDetail")
    fun getOwedDetail(@Query("id") id: String?):Flowable<ResponseData<CustomerOwedDetails>>

    @FormUrlEncoded
    @POST("/revokeOwed")
    fun revokeOwed(@Field("id") id: String?):Flowable<ResponseData<Any>>

    @GET("/getCustomDetail")
    fun getCustomDetail(@Query("custom_id") id: String?): Flowable<ResponseData<CustomerInfo>>


    @POST("/importCustom")
    fun importCustom(@Body customs: ImportCustomerParams): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/delCustom")
    fun delCustom(@Field("custom_id") id: String?): Flowable<ResponseData<Any>>

    /**
     * Sends the new phone together with code, key and redirect_url form fields and gets back a
     * CertAddressBean; changeCustomPhoneCheck below posts only custom_id and code and returns a
     * CustomerBaseResult.
     */
    @FormUrlEncoded
    @POST("/changeCustomPhone")
    fun changeCustomPhone(@Field("custom_id") custom_id: String?,
                          @Field("code") code: String?,
                          @Field("phone") phone: String?,
                          @Field("key") key: String?,
                          @Field("redirect_url") redirect_url: String?): Flowable<ResponseData<CertAddressBean>>

    @FormUrlEncoded
    @POST("/changeCustomPhoneCheck")
    fun changeCustomPhoneCheck(@Field("custom_id") custom_id: String?,
                               @Field("code") code: String?): Flowable<ResponseData<CustomerBaseResult>>

}

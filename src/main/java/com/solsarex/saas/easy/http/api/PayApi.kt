/*
 * Declares Retrofit endpoints for payment listings, available online pay types, starting scan
 * payments, polling a payment's result and reading the user's online state, each returning a
 * Flowable of ResponseData.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.OnlinePayTypeEntity
import com.solsarex.saas.easy.bean.PaymentListEntity
import com.solsarex.saas.easy.bean.ScanPayCheckEntity
import com.solsarex.saas.easy.bean.ScanPayEntity
import com.solsarex.saas.easy.bean.ScanPayOpenEntity
import com.solsarex.saas.easy.bean.ScanPayParams
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PayApi {
    /**
     * The Kotlin parameter account_id fills the pay_type query key.
     */
    @GET("/getPaymentList")
    fun getPaymentList(@Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("pay_type") account_id: String?)
            : Flowable<ResponseData<ListData<PaymentListEntity>>>

    /**
     * is_need_zft defaults to "1" for Kotlin callers, and passing null explicitly drops it from
     * the query. The payload is a plain MutableList, not ListData.
     */
    @GET("/getOnlinePayTypeList")
    fun getOnlinePayTypeList(@Query("is_need_bag") is_need_bag: String?,
                             @Query("is_need_zft")is_need_zft: String? ="1"): Flowable<ResponseData<MutableList<OnlinePayTypeEntity>>>

    /**
     * All three start calls post the same ScanPayParams body and return a ScanPayEntity, while
     * checkOnlinePayResult looks a result up by pay_id.
     */
    @POST("/sellOnlinePay")
    fun sellOnlinePay(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    @POST("/sellOnlineReceipt")
    fun sellOnlineReceipt(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    @POST("/receiptOnlinePay")
    fun receiptOnlinePay(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    @GET("/PaymentLog/checkOnlinePayResult")
    fun checkOnlinePayResult(@Query("pay_id") pay_id: String?): Flowable<ResponseData<ScanPayCheckEntity>>

    @GET("/getUserOnlineState")
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>>

}

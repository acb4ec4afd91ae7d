/*
 * Declares Retrofit endpoints for balance transaction statements, their detail, collection records
 * and refunds; each call returns a Flowable of ResponseData around the parsed payload.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.wallet.BillListData
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.common.entity.ResponseData
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BillApi {

    @POST("/sys/zftUserTransactionStatements/balanceTransactions")
    fun getBillList(@Body body: RequestBody): Flowable<ResponseData<BillListData>>


    /**
     * Posts to the same path with the same body and result type as getBillList.
     */
    @POST("/sys/zftUserTransactionStatements/balanceTransactions")
    fun getHomeBillList(@Body body: RequestBody): Flowable<ResponseData<BillListData>>

    @GET("/sys/zftUserTransactionStatements/detail")
    fun getBillDetail(@Query("id") id:String?): Flowable<ResponseData<IncomeExpandRecord>>

    /**
     * Although this is a POST, the dates and paging values go out as URL query strings and no
     * request body is sent.
     */
    @POST("/sys/zftUserTransactionStatements/collectionRecord")
    fun collectionRecord(@Query("startDate") startDate: String,
                                         @Query("endDate") endDate: String,
                                         @Query("pageNo") pageNo: String,
                                         @Query("pageSize") pageSize: String): Flowable<ResponseData<BillListData>>


    @POST("/sys/order/orderRefund")
    fun refundBill(@Body requestBody: RequestBody):Flowable<ResponseData<Any>>

    /**
     * Without a leading slash, this path resolves against the base URL's own path, while the
     * slash-prefixed paths resolve from the host root.
     */
    @POST("sys/yl/wallet/paymentsRefund")
    fun refundBill2(@Body requestBody: RequestBody):Flowable<ResponseData<Any>>

}

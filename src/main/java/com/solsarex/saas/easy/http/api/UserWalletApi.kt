/*
 * Declares the Retrofit endpoints for the wallet: balance, profit and rebate summaries and detail
 * lists, payments, withdrawals, a config that is read and updated, QR-code data lookup and today's
 * trading. Each returns a Flowable of the ResponseData envelope. The methods that take a
 * RequestBody leave the body's format and content type to the caller.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.IncomeEntity
import com.solsarex.saas.easy.bean.wallet.ProfitHeadEntity
import com.solsarex.saas.easy.bean.wallet.QInfoEntity
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.bean.wallet.RebateHeadEntity
import com.solsarex.saas.easy.bean.wallet.TodayTrading
import com.solsarex.saas.easy.common.entity.ResponseData

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getBalance and getConfig are POSTs with no body, while getProfitList takes a non-null month sent
 * as a query value.
 */
interface UserWalletApi {

    /**
     * 获取用户余额
     */
    @POST("/sys/yl/wallet/getBalance")
    fun getBalance(): Flowable<ResponseData<Balance>>

    /**
     * 查询提成钱包
     */
    @GET("/sys/yl/payment/getProfitHead")
    fun getProfitHead(): Flowable<ResponseData<ProfitHeadEntity>>

    /**
     * 查询提成明细
     * @param month 查询具体月份的从后台返回的提成列表明细
     */
    @GET("/sys/yl/payment/getProfitList")
    fun getProfitList(@Query("month") month: String): Flowable<ResponseData<List<IncomeEntity>>>

    /**
     * 查询返点钱包
     */
    @GET("/sys/yl/payment/getRebateHead")
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>>

    /**
     * 查询返点明细
     */
    @POST("/sys/yl/payment/getRebateList")
    fun getRebateList(@Body body: RequestBody): Flowable<ResponseData<ListBean<RebateEntity>>>

    /**
     * 扫码支付
     */
    @POST("/sys/yl/wallet/payments")
    fun payments(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 提现操作
     */
    @POST("/sys/yl/withdrawals")
    fun withdrawals(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取生意宝状态
     */
    @POST("/sys/zftUserConfig/getConfig")
    fun getConfig(): Flowable<ResponseData<Any>>

    /**
     * Pairs with getConfig above, and both type their data as Any, so the caller must cast
     * whatever the server returns.
     */
    @POST("/sys/zftUserConfig/updateConfig")
    fun updateConfig(@Body body: RequestBody): Flowable<ResponseData<Any>>


    /**
     * Sends the scanned QR text form-encoded as qrCodeData. The parameter is non-null, so Kotlin
     * callers cannot pass null here.
     */
    @FormUrlEncoded
    @POST("/sys/collectQrCodeController/decrQrCodeData")
    fun decrQrCodeData(@Field("qrCodeData") qrString: String): Flowable<ResponseData<QInfoEntity>>


    /**
     * Unlike the other paths here, this one has no /sys prefix, and the leading slash still
     * resolves it from the host root.
     */
    @GET("/zftWallet/getTodayTrading")
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>>

}

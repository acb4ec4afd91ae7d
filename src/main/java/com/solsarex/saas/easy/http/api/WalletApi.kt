/*
 * Declares the HTTP endpoints of a wallet feature as a Retrofit service. It covers bank and branch
 * lookup, SMS codes, bank card management, the merchant application and its agreement, image
 * upload, pay password reset, balance, withdrawal, and bill and rebate listings, plus OCR of bank
 * cards, ID cards and business licenses. Retrofit generates the implementation, and each call
 * returns an RxJava Flowable that performs the request only when subscribed. Wallet replies come
 * wrapped in ResponseData, while the three OCR calls decode straight into their own entity types
 * and send a fixed Authorization header declared on the method.
 */
package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.AgreementData
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.bean.wallet.BankCardInfo
import com.solsarex.saas.easy.bean.wallet.BankCardInfoEntity
import com.solsarex.saas.easy.bean.wallet.BankInfo
import com.solsarex.saas.easy.bean.wallet.BillListData
import com.solsarex.saas.easy.bean.wallet.BusinessLicenseInfo
import com.solsarex.saas.easy.bean.wallet.IdCardInfo
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.bean.wallet.RebateHeadEntity
import com.solsarex.saas.easy.bean.wallet.TodayTrading
import com.solsarex.saas.easy.bean.wallet.UploadResult
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.entity.wallet.BankBranch
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface WalletApi {

    //------------------------------小微支付钱包-----------------------------------------------------
    /**
     * 获取银行列表
     */
    @GET("/zftWallet/getBankList")
    fun getBankList(@Query("bank_name") bankName: String?): Flowable<ResponseData<ListBean<BankInfo>>>

    /**
     * 认证获取验证码
     */
    @GET("/zftWallet/getSmsCode")
    fun getAuthenticationSmsCode(@Query("mobile") mobile: String?): Flowable<ResponseData<Any>>

    /**
     * 获取省市列表
     */
    @GET("/zftWallet/getAreaList")
    fun getBankAreaList(@Query("short_no") shortNo: String?): Flowable<ResponseData<ListBean<BankArea>>>

    /**
     * 获取支行列表
     */
    @GET("/zftWallet/getBankBranchListList")
    fun getBankBranchList(@Query("city_name") cityName: String?, @Query("bank_code") bankCode: String?, @Query("yl_bank_branch_name") ylBankBranchName: String?): Flowable<ResponseData<ListBean<BankBranch>>>

    /**
     * Adds a bank card from a caller-built RequestBody, which Retrofit posts unchanged, so the
     * caller sets the body's content type and field names. The reply is typed ResponseData<Any>,
     * so any payload arrives untyped and callers read the result only through ResponseData. As
     * with every method here, nothing is sent until the returned Flowable is subscribed. Each new
     * subscription, including a retry, issues another POST with the same body.
     */
    @POST("/zftWallet/addBank")
    fun addBank(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 银行卡OCR 识别
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("/rest/160601/ocr/ocr_bank_card.json")
    fun getCardInfo(@Body body: RequestBody): Flowable<BankCardInfoEntity>

    /**
     * 身份证OCR 识别
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("/rest/160601/ocr/ocr_idcard.json")
    fun getIdenticationInfo(@Body body: RequestBody): Flowable<IdCardInfo>

    /**
     * 营业执照OCR 识别
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("/rest/160601/ocr/ocr_business_license.json")
    fun getBusinessLicenseInfo(@Body body: RequestBody): Flowable<BusinessLicenseInfo>


    /**
     * 上传图片
     */
    @Multipart
    @POST("/zftWallet/uploadImg")
    fun uploadImage(@Part suffix: List<MultipartBody.Part>): Flowable<ResponseData<List<UploadResult>>>

    /**
     * 注册
     */
    @POST("/zftWallet/register")
    fun register(): Flowable<ResponseData<TodayTrading>>

    /**
     * 注册小微商户结算账户申请
     */
    @POST("/zftWallet/personalApply")
    fun personalApply(@Body body: RequestBody): Flowable<ResponseData<PersonalApply>>

    /**
     * 协议
     */
    @POST("/zftWallet/xwAgreement")
    fun xwAgreement(@Body body: RequestBody): Flowable<ResponseData<AgreementData>>

    /**
     * 查询进件申请详情
     */
    @GET("/zftWallet/getApplyDetail")
    fun getApplyDetail(@Query("apply_id") applyId: String?): Flowable<ResponseData<PersonalApply>>

    /**
     * 重置密码短信
     */
    @GET("/zftWallet/resetPwdSmsCode")
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>>

    /**
     * 设置 重置小微支付密码
     */
    @POST("/zftWallet/resetPayPwd")
    fun resetPayPwd(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取金额
     */
    @GET("/zftWallet/getBalance")
    fun getBalance(): Flowable<ResponseData<Balance>>

    /**
     * 计算提现金额
     */
    @GET("/zftWallet/getRateAmount")
    fun getRateAmount(@Query("amount") money: String?): Flowable<ResponseData<Any>>

    /**
     * 提现
     */
    @POST("/zftWallet/withdrawals")
    fun withdrawals(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 交易卡片
     */
    @GET("/zftWallet/getTodayTrading")
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>>

    /**
     * 获取收益支出记录
     */
    @GET("zftWallet/getBillList")
    fun getBillList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("start_date") startDate: String?,
                    @Query("end_date") endDate: String?, @Query("biz_type") bizType: String?,
                    @Query("trade_status") tradeStatus: String?, @Query("keyword") keyword: String?,@Query("biz_status") bizStatus:String?): Flowable<ResponseData<BillListData>>

    /**
     * 获取 支出收益详情
     */
    @GET("/zftWallet/statementsDetail")
    fun getBillDetail(@Query("statements_id") statementsId: String?): Flowable<ResponseData<IncomeExpandRecord>>

    /**
     * 获取 返佣记录头部
     */
    @GET("/zftWallet/getRebateHead")
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>>

    /**
     * 获取 返佣记录
     */
    @GET("/zftWallet/getRebateList")
    fun getRebateList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("start_date") startDate: String?, @Query("end_date") endDate: String?): Flowable<ResponseData<ListBean<RebateEntity>>>

    /**
     * 设置默认银行卡
     */
    @POST("/zftWallet/setDefaultBank")
    @FormUrlEncoded
    fun setDefaultBank(@Field("settle_acct_id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 取消默认银行卡
     */
    @POST("/zftWallet/cancelDefaultBank")
    @FormUrlEncoded
    fun cancelDefaultBank(@Field("settle_acct_id") id: String?): Flowable<ResponseData<Any>>


    /**
     * 获取我的银行卡
     */
    @GET("/zftWallet/getMyBankList")
    fun getMyBankList(): Flowable<ResponseData<ListBean<BankCardInfo>>>

    /**
     * 删除银行卡
     */
    @POST("/zftWallet/delBank")
    fun delBank(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 通过银行卡号获取银行信息
     */
    @GET("/zftWallet/getBankCode")
    fun getBankCode(@Query("card_no") bankId: String?): Flowable<ResponseData<BankInfo>>

}

/*
 * Wallet requests for trading totals, balance, display config, rebate and profit lists,
 * withdrawals, payments and QR-code lookup, each returned as an RxJava Flowable. Every method
 * creates a UserWalletApi proxy from HttpUtils's Retrofit for Constant.BASE_URL. It then runs the
 * network call on the RxJava IO scheduler and delivers results on the Android main thread. Methods
 * whose endpoint takes a JSON body build it with org.json JSONObject, serialize it and wrap it in
 * an OkHttp RequestBody with a UTF-8 JSON media type; the others pass plain arguments. No state is
 * shared between calls, and nothing is sent until the returned Flowable is subscribed.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.IncomeEntity
import com.solsarex.saas.easy.bean.wallet.ProfitHeadEntity
import com.solsarex.saas.easy.bean.wallet.QInfoEntity
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.bean.wallet.RebateHeadEntity
import com.solsarex.saas.easy.bean.wallet.TodayTrading
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.UserWalletApi

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * @Description: 个人生意钱包
 */
object UserWalletService {

    /**
     * subscribeOn moves the request onto the IO pool, and observeOn makes onNext and onError reach
     * the subscriber on the Android main thread, so UI can be updated directly in the callbacks.
     */
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getTodayTrading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getConfig(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBalance(): Flowable<ResponseData<Balance>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getBalance()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateConfig(updateConfig: Boolean): Flowable<ResponseData<Any>> {
        val json = JSONObject().also {
            it.put("isShowCapital",updateConfig)
        }
        // For updateConfig(true) the body sent is {"isShowCapital":true}; the media type string is
        // fixed, so MediaType.parse yields a non-null type.
        val body : RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .updateConfig(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * pageNo and pageSize are written as JSON numbers, not strings.
     */
    fun getRebateList(pageNo:Int, pageSize:Int, startDate:String?, endDate:String?): Flowable<ResponseData<ListBean<RebateEntity>>> {
        val json = JSONObject().also {
            it.put("pageNo", pageNo)
            it.put("pageSize",pageSize)
            // org.json removes a key when put is given null, so a null startDate or endDate is
            // left out of the body. Example: getRebateList(1, 20, null, null) sends
            // {"pageNo":1,"pageSize":20}.
            it.put("startDate",startDate)
            it.put("endDate",endDate)
        }
        val body : RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getRebateList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getRebateHead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * month is passed as a plain argument rather than a JSON body, and the result is a bare List
     * instead of the paged ListBean used for rebates.
     */
    fun getProfitList(month: String): Flowable<ResponseData<List<IncomeEntity>>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getProfitList(month)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfitHead(): Flowable<ResponseData<ProfitHeadEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .getProfitHead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun withdrawals(amount: String, settleAcctId: String, password: String,charged: String): Flowable<ResponseData<Any>> {
        val json = JSONObject().also {
            it.put("settleAcctId",settleAcctId)
            it.put("password",password)
            it.put("amount",amount)
            // The charged argument travels under the key rateAmount. All four parameters are
            // non-null Strings, so every key is always present.
            it.put("rateAmount",charged)
        }
        val body : RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .withdrawals(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun payments(recvUserId: String, password: String,amount: String,remark:String?,qrCodeDataId:String,orderNo:String?): Flowable<ResponseData<Any>> {
        val json = JSONObject().also {
            it.put("recvUserId",recvUserId)
            it.put("password",password)
            it.put("amount",amount)
            // A null remark drops the key, because org.json removes a key when put is given null.
            it.put("remark",remark)
            it.put("qrCodeDataId",qrCodeDataId)
            // orderNo is added only when non-null, so it never appears as an empty field.
            if(orderNo != null) it.put("orderNo",orderNo)
        }
        val body : RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .payments(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The QR-code string is forwarded as is; the decoded details come back as a QInfoEntity.
     */
    fun decrQrCodeData(qrCodeData:String): Flowable<ResponseData<QInfoEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserWalletApi::class.java)
            .decrQrCodeData(qrCodeData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

/*
 * Wraps the online-payment endpoints of PayApi as Flowables for callers. Each method gets a PayApi
 * proxy from the Retrofit instance returned for Constant.BASE_URL, calls one endpoint with its
 * arguments unchanged, and returns the stream without subscribing. The caller subscribes, reads
 * the ResponseData result and disposes of the subscription. The methods share no state and need no
 * call order.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.OnlinePayTypeEntity
import com.solsarex.saas.easy.bean.PaymentListEntity
import com.solsarex.saas.easy.bean.ScanPayCheckEntity
import com.solsarex.saas.easy.bean.ScanPayEntity
import com.solsarex.saas.easy.bean.ScanPayOpenEntity
import com.solsarex.saas.easy.bean.ScanPayParams
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.PayApi
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PayService {
    /**
     * Runs the request on the IO scheduler and delivers the response on the Android main thread,
     * so subscribers can update views directly. The next five methods repeat these two threading
     * steps by hand.
     */
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java).getCompanyOnlineState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOnlinePayTypeList(is_need_bag: String?): Flowable<ResponseData<MutableList<OnlinePayTypeEntity>>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java)
            .getOnlinePayTypeList(is_need_bag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes the pay_id of a started payment. This method keeps no record of earlier checks, so a
     * caller asks again by subscribing again.
     */
    fun checkOnlinePayResult(pay_id: String?): Flowable<ResponseData<ScanPayCheckEntity>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java)
            .checkOnlinePayResult(pay_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * sellOnlinePay, sellOnlineReceipt and receiptOnlinePay all take ScanPayParams and return
     * ScanPayEntity. They differ only in which PayApi endpoint receives the params, so picking the
     * method picks the server operation.
     */
    fun sellOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java).sellOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sellOnlineReceipt(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java).sellOnlineReceipt(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun receiptOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java).receiptOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the methods above, this one gets its threading from RxHelper.ioMainThread() instead
     * of explicit subscribeOn and observeOn. The three filter strings reach the API as given,
     * including null.
     */
    fun getPaymentList(start_date: String?, end_date: String?, pay_type: String?): Flowable<ResponseData<ListData<PaymentListEntity>>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(PayApi::class.java)
            .getPaymentList(start_date,end_date,pay_type)
            .compose(RxHelper.ioMainThread())
    }
}

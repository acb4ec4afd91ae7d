/*
 * Wraps the charge endpoints (received and paid records, their details and revocation, amount
 * statistics, and payment and received type management) as RxJava Flowables. Every method follows
 * one chain: it gets a Retrofit instance for Constant.BASE_URL from HttpUtils.retrofit, creates a
 * ChargeApi proxy, calls the matching endpoint with its arguments unchanged, and composes the
 * result with RxHelper.ioMainThread(). The object holds no fields, so its methods can be called in
 * any order. Callers must subscribe to the returned Flowable to receive the ResponseData.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.bean.charges.ChargeDetails
import com.solsarex.saas.easy.bean.charges.ChargeList
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.bean.charges.MoneyStatisticsBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.ChargeApi
import com.solsarex.saas.easy.http.params.AddCostOrderParams
import com.solsarex.saas.easy.http.params.PaymentSaveParams
import com.solsarex.saas.easy.http.params.PaymentSortParams
import io.reactivex.Flowable

/**
 * Because ChargeService is a Kotlin object, its methods are called as ChargeService.method with no
 * instance to create; nullable arguments are forwarded as given, so how null is sent depends on
 * the ChargeApi declarations.
 */
object ChargeService {

    /**
     * All three filters are optional and passed through untouched; it yields the same
     * ListData<ChargeList> page type as getAmountDetailList, which narrows the same range further
     * by type and payment_type_id.
     */
    fun getOtherHistory(
        start_date: String?,
        end_date: String?,
        account_id: String?
    ): Flowable<ResponseData<ListData<ChargeList>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getOtherHistory(start_date, end_date, account_id)
        .compose(RxHelper.ioMainThread())

    /*收支-记录详情*/
    fun getAmountDetailList(
        start_date: String?,
        end_date: String?,
        account_id: String?,
        type: String?,
        payment_type_id: String?
    ): Flowable<ResponseData<ListData<ChargeList>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getAmountDetailList(start_date, end_date, account_id, type, payment_type_id)
        .compose(RxHelper.ioMainThread())

    /*收款类别列表*/
    fun getReceivedTypeList(): Flowable<ResponseData<ListData<CostTypeBean>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getReceivedTypeList()
        .compose(RxHelper.ioMainThread())

    /*付款类别列表*/
    fun getPayTypeList(): Flowable<ResponseData<ListData<CostTypeBean>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getPayTypeList()
        .compose(RxHelper.ioMainThread())

    /*添加付款类型*/
    fun addPayType(
        name: String?,
        state: String?,
    ): Flowable<ResponseData<CostTypeBean>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .addPayType(name, state)
        .compose(RxHelper.ioMainThread())

    /*添加收款类型*/
    fun addReceivedType(
        name: String?,
        state: String?,
    ): Flowable<ResponseData<CostTypeBean>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .addReceivedType(name, state)
        .compose(RxHelper.ioMainThread())

    /*添加收款*/
    fun saveReceived(
        params: AddCostOrderParams
    ): Flowable<ResponseData<ChargeDetails>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .saveReceived(params)
        .compose(RxHelper.ioMainThread())

    /*添加付款*/
    fun savePay(
        params: AddCostOrderParams
    ): Flowable<ResponseData<ChargeDetails>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .savePay(params)
        .compose(RxHelper.ioMainThread())

    /*收款详情*/
    fun getReceivedDetail(
        id: String?
    ): Flowable<ResponseData<ChargeDetails>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getReceivedDetail(id)
        .compose(RxHelper.ioMainThread())

    /*付款详情*/
    fun getPayDetail(
        id: String?
    ): Flowable<ResponseData<ChargeDetails>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getPayDetail(id)
        .compose(RxHelper.ioMainThread())


    /*撤销收款付款*/
    fun revokeOther(
        id: String?
    ): Flowable<ResponseData<Any>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .revokeOther(id)
        .compose(RxHelper.ioMainThread())

    /**
     * This is the only method here with default arguments, so getAmountList() with no arguments
     * forwards null for both dates, while getAmountList(end_date = x) forwards only an end date.
     */
    fun getAmountList(
        start_date: String? = null,
        end_date: String? = null,
    ): Flowable<ResponseData<ListData<MoneyStatisticsBean>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getAmountList(start_date, end_date)
        .compose(RxHelper.ioMainThread())

    /**
     * Unlike the other list calls, which wrap results in ListData, this one returns a ListBean of
     * PaymentCategoryBean, filtered by the optional name.
     */
    fun getPayTypeAllList(name: String?): Flowable<ResponseData<ListBean<PaymentCategoryBean>>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .getPayTypeAllList(name)
        .compose(RxHelper.ioMainThread())

    /**
     * The response body is typed Any, so callers can only inspect the ResponseData wrapper to
     * learn whether the delete succeeded; revokeOther and payTypeSort are typed the same way.
     */
    fun delPayType(payment_type_id: String?): Flowable<ResponseData<Any>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .delPayType(payment_type_id)
        .compose(RxHelper.ioMainThread())

    /**
     * This method and savePayTypeState take the same PaymentSaveParams and return the same
     * CategoryEditResultBean; the method chosen selects the endpoint.
     */
    fun savePayTypeName(params: PaymentSaveParams?): Flowable<ResponseData<CategoryEditResultBean>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .savePayTypeName(params)
        .compose(RxHelper.ioMainThread())

    /**
     * Calls the state-saving endpoint with the same PaymentSaveParams shape that savePayTypeName
     * sends to the name endpoint.
     */
    fun savePayTypeState(params: PaymentSaveParams?): Flowable<ResponseData<CategoryEditResultBean>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .savePayTypeState(params)
        .compose(RxHelper.ioMainThread())

    /**
     * The ordering is sent as one PaymentSortParams object in a single request, and the result is
     * typed Any.
     */
    fun payTypeSort(params: PaymentSortParams?): Flowable<ResponseData<Any>> = HttpUtils.retrofit(Constant.BASE_URL)
        .create(ChargeApi::class.java)
        .payTypeSort(params)
        .compose(RxHelper.ioMainThread())
}

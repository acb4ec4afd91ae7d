/*
 * Gives callers Flowable access to the sales endpoints of SalesApi: product picking, accounts,
 * order save and edit, order lists and details, printing, share logging, export and revocation.
 * Each method builds a SalesApi proxy from the Retrofit instance for Constant.BASE_URL, passes its
 * arguments through in order and applies RxHelper.ioMainThread(). The object holds no state, so
 * repeated or concurrent calls do not affect each other here.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderListBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.SalesApi
import com.solsarex.saas.easy.http.params.SalesOrderParams
import io.reactivex.Flowable

object SalesService {
    fun getSellProductList(is_always: String?, word: String?, cate_id: String?): Flowable<ResponseData<ListBean<ProductBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getSellProductList(is_always, word, cate_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * getAccountList and getAllAccountList take no arguments and share a return type. Which
     * accounts each returns is decided by its SalesApi endpoint, not by this code.
     */
    fun getAccountList(): Flowable<ResponseData<ListBean<AccountBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getAccountList()
                .compose(RxHelper.ioMainThread())
    }

    fun getAllAccountList(): Flowable<ResponseData<ListBean<AccountBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getAllAccountList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * saveSalesOrder returns the saved order as OrderDetailBean. sellModify takes the same params
     * type but returns only an untyped ResponseData<Any>.
     */
    fun saveSalesOrder(params: SalesOrderParams): Flowable<ResponseData<OrderDetailBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).saveSalesOrder(params)
                .compose(RxHelper.ioMainThread())
    }

    fun sellModify(params: SalesOrderParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).sellModify(params)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The seven arguments are forwarded by position, so their order must match
     * SalesApi.getSellOrderList exactly. Swapping start_date and end_date, both Strings, would
     * still compile but send the wrong filter.
     */
    fun getSellOrderList(word: String?, start_date: String?, end_date: String?
        , received_state: String?, is_show_revoke: String?, start: Int, limit: Int): Flowable<ResponseData<ListBean<OrderListBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getSellOrderList(word, start_date, end_date
                , received_state, is_show_revoke, start, limit)
                .compose(RxHelper.ioMainThread())

    }

    fun getSellDetail(sell_id: String?): Flowable<ResponseData<OrderDetailBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getSellDetail(sell_id)
                .compose(RxHelper.ioMainThread())

    }

    /**
     * Takes the same sell_id as getSellDetail but calls a separate endpoint that returns
     * OrderPrintBean.
     */
    fun getPrintDetail(sell_id: String?): Flowable<ResponseData<OrderPrintBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).getPrintDetail(sell_id)
                .compose(RxHelper.ioMainThread())
    }

    fun shareLog(source_id: String?, share_type: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).shareLog(source_id, share_type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The result is an untyped ResponseData<Any>, and the email argument is forwarded without any
     * check.
     */
    fun exportSellStatistics(type: String?, start_date: String?, end_date: String?, email: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).exportSellStatistics(type, start_date, end_date, email)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The parameter is named id rather than sell_id, but it is forwarded the same way as in the
     * other methods.
     */
    fun revokeSell(id: String?):Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SalesApi::class.java).revokeSell(id)
                .compose(RxHelper.ioMainThread())
    }

}

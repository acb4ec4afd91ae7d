/*
 * Runs the three network calls behind the collect-money screen and hands each result back to
 * CollectMoneyActivity. Every call follows the same chain: a SalesService request, then
 * ResponseTransformer.transform(), then the activity's bindUntilDestroy(), then an HttpObserver.
 * That observer uses the activity as the context for its progress dialog and forwards the success
 * payload to one callback on the activity. The presenter holds no state beyond the activity
 * reference, so it imposes no order on its calls.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Context

import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.http.service.SalesService

class CollectMoneyPresenter(private val collectMoneyActivity: CollectMoneyActivity) {

    fun getAccountList() {
        SalesService.getAccountList()
            .compose(ResponseTransformer.transform())
            .compose(collectMoneyActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListBean<AccountBean>>() {
                override fun showProgressDialog(): Context {
                    return collectMoneyActivity
                }

                // The payload is asserted non-null with !!, so a success that carries no data
                // throws here instead of reaching returnAccountListResult.
                override fun onSucceed(data: ListBean<AccountBean>?) {
                    collectMoneyActivity.returnAccountListResult(data!!.list)
                }
            })
    }

    fun saveSalesOrder(params: SalesOrderParams) {
        SalesService.saveSalesOrder(params)
            .compose(ResponseTransformer.transform())
            .compose(collectMoneyActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderDetailBean>() {
                override fun showProgressDialog(): Context {
                    return collectMoneyActivity
                }

                override fun onSucceed(data: OrderDetailBean?) {
                    // The online flag comes from the request, not the response. An is_online_order
                    // of "1" gives true, and any other value or null gives false. received_amount
                    // is also passed back from the same params object.
                    collectMoneyActivity.saveSalesOrderResult(data, params.is_online_order == "1", params.received_amount)
                }
            })
    }

    /**
     * 打印详情
     */
    fun getPrintDetail(sell_id: String?) {
        SalesService.getPrintDetail(sell_id)
            .compose(ResponseTransformer.transform())
            .compose(collectMoneyActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderPrintBean>() {
                override fun showProgressDialog(): Context {
                    return collectMoneyActivity
                }

                override fun onSucceed(data: OrderPrintBean?) {
                    collectMoneyActivity.returnOrderPrintResult(data)
                }
            })
    }
}

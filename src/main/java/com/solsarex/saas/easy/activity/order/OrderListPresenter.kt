/*
 * Fetches one page of sales orders and passes it to OrderListActivity. The request goes through
 * ResponseTransformer and is bound to the activity with bindUntilDestroy. HttpObserver receives
 * the activity as its IPageView, and on success the page goes back through returnOrderListResult.
 */
package com.solsarex.saas.easy.activity.order

import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.OrderListBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.service.SalesService

/**
 * description： 销售订单 presenter
 */
class OrderListPresenter(private val activity: OrderListActivity) {

    fun getSellOrderList(word : String?, start_date : String?, end_date : String?, received_state : String?, is_show_revoke : String?, start : Int, limit : Int) {
        SalesService.getSellOrderList(word, start_date, end_date, received_state, is_show_revoke, start, limit)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object: HttpObserver<ListBean<OrderListBean>>() {
                    override fun onSucceed(t: ListBean<OrderListBean>?) {
                        // The caller gets only the bean, so the requested offset is stored on it
                        // here. The `!!` throws if the transformed body is null.
                        t!!.setStart(start)
                        activity.returnOrderListResult(t)
                    }

                    override fun showPageView(): IPageView {
                        return activity
                    }
                })
    }
}

/*
 * Runs the order screens' network calls for a BaseActivity and sends each result back to that
 * activity. Every method follows the same chain: a SalesService or SignService call, then
 * ResponseTransformer.transform(), then bindUntilDestroy() to tie the subscription to the
 * activity's life. Each chain ends in an HttpObserver that gives the activity as the Context for
 * its progress dialog. Results reach the activity through type checks on OrderDetailActivity or
 * PayStatusActivity, so a host of any other type gets no callback.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity.RESULT_OK
import android.content.Context
import com.solsarex.saas.easy.activity.online_pay.PayStatusActivity
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.utils.ToastUtils

class OrderDetailPresenter(private val activity: BaseActivity) {
    fun getSellDetail(sell_id: String?) {
        // The detail reaches returnOrderDetailResult only when the host is an OrderDetailActivity,
        // and a null body is passed through as null.
        SalesService.getSellDetail(sell_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetailBean?>(){
                    // The activity is the Context this observer gives for its progress dialog. The
                    // same override recurs in every method below.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: OrderDetailBean?) {
                        if (activity is OrderDetailActivity) {
                            activity.returnOrderDetailResult(data)
                        }
                    }

                })
    }

    fun saveSalesOrder(params: SalesOrderParams) {
        SalesService.saveSalesOrder(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetailBean?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: OrderDetailBean?) {
                        // A null body throws here, before any result is set, so the toast and
                        // finish happen only when data arrived.
                        data ?: throw NullPointerException()
                        // RESULT_OK tells whichever screen started this one for a result that the
                        // save went through. The activity then closes.
                        activity.setResult(RESULT_OK)
                        ToastUtils.showShort("保存成功")
                        activity.finish()

                    }
                })
    }

    fun sellModify(params: SalesOrderParams) {
        SalesService.sellModify(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // Unlike getSellDetail, a null body is dropped here. returnModifyResult gets
                    // no payload, so the data matters only for its null check.
                    override fun onSucceed(data: Any?) {
                        if (data != null && activity is OrderDetailActivity) {
                            activity.returnModifyResult()
                        }
                    }
                })
    }

    fun getPrintDetail(sell_id: String?) {
        SalesService.getPrintDetail(sell_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderPrintBean?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: OrderPrintBean?) {
                        // The print data is routed to either of two host types. Any other activity
                        // ignores it.
                        when (activity) {
                            is OrderDetailActivity -> activity.returnOrderPrintResult(data)
                            is PayStatusActivity -> activity.returnOrderPrintResult(data)
                        }
                    }
                })
    }

    /**
     * Sends the order's customer the real-name authentication SMS (auth_type "1"); its link leads
     * back to this order's detail.
     */
    fun sendAuthMessage(sell_id: String?) {
        val params = GetCertAddressParams()
        // The customer id comes from OrderDetailActivity only. With any other host, custom_id is
        // sent as null.
        params.custom_id = (activity as? OrderDetailActivity)?.customerId
        // A null sell_id is rendered by the Kotlin template as the text "null", giving
        // ...OrderDetails?id=null.
        params.redirect_url = "zhimadikuaijizhang://activity:8800/OrderDetails?id=$sell_id"
        params.user_type = "2"
        params.auth_type = "1"
        SignService.getCertAddress(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CertAddressBean>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: CertAddressBean?) {
                        // The returned CertAddressBean is ignored. Unlike the self-sign row of the
                        // dialog listener, no short_url is opened here.
                        ToastUtils.show("发送短信成功")
                    }
                })
    }
}

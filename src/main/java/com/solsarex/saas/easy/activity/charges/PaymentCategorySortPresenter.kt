/*
 * Runs the two network calls for the category sort screen and passes each result back to the
 * activity. Each call runs through ResponseTransformer and is bound to the activity with
 * bindUntilDestroy, so its subscription is tied to the activity's lifecycle. The list load shows
 * its page state through the activity as an IPageView, while the sort call shows a progress dialog
 * using the activity as its Context.
 */
package com.solsarex.saas.easy.activity.charges

import android.content.Context

import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.params.PaymentSortParams
import com.solsarex.saas.easy.http.service.ChargeService

class PaymentCategorySortPresenter(private val activity: PaymentCategorySortActivity) {

    fun getPayTypeAllList(name: String?) {
        ChargeService.getPayTypeAllList(name)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListBean<PaymentCategoryBean>>() {
                override fun onSucceed(data: ListBean<PaymentCategoryBean>?) {
                    // A null body or list skips the callback, so the list on screen stays
                    // unchanged.
                    data?.list?.let {
                        activity.returnPaymentListResult(it)
                    }
                }

                override fun showPageView(): IPageView {
                    return activity
                }

            })
    }

    fun payTypeSort(params: PaymentSortParams) {
        ChargeService.payTypeSort(params)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    // The result is passed on unchanged; the activity closes only when it is
                    // non-null.
                    activity.returnSortPaymentResult(t)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

            })
    }
}

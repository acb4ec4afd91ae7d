/*
 * Loads the account list and hands it to AccountSelectActivity. The request passes through
 * ResponseTransformer and is bound to the activity's lifetime before subscribing. On success the
 * list goes to returnAccountListResult.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Context

import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.SalesService

class AccountSelectPresenter(private val activity:AccountSelectActivity) {

    fun getAccountList(){
        SalesService.getAccountList()
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListBean<AccountBean>>() {
                override fun onSucceed(t: ListBean<AccountBean>?) {
                   activity.returnAccountListResult(t!!.list);
                }

                // The activity is the context the observer uses to show its progress dialog while
                // the request runs.
                override fun showProgressDialog(): Context {
                    return activity;
                }

            })
    }
}

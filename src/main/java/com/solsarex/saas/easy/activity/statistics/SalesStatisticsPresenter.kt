/*
 * Loads sales statistics for SalesStatisticsActivity: one request built from a type code and an
 * optional date range goes through ResponseTransformer and the activity's bindUntilDestroy, and
 * the result returns via returnSellStatisticsResult.
 */
package com.solsarex.saas.easy.activity.statistics

import android.content.Context

import com.solsarex.saas.easy.bean.StatisticsBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.StatisticsService

class SalesStatisticsPresenter(private val activity: SalesStatisticsActivity) {

    /**
     * Both dates are nullable and passed to StatisticsService as they are; a null result body
     * reaches the activity unchanged.
     */
    fun sellStatistics(type: Int, start_date: String?, end_date: String?) {
        StatisticsService.sellStatistics(type, start_date, end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<StatisticsBean>() {
                    override fun onSucceed(t: StatisticsBean?) {
                        activity.returnSellStatisticsResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }
}

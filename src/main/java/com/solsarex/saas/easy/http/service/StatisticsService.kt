/*
 * Exposes the single StatisticsApi endpoint as a call on a singleton. It builds a proxy from
 * HttpUtils.retrofit for Constant.BASE_URL, passes type and the nullable date range through
 * unchanged, and composes RxHelper.ioMainThread() onto the returned Flowable.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.StatisticsBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.StatisticsApi

import io.reactivex.Flowable

object StatisticsService {

    fun sellStatistics(type: Int, start_date: String?, end_date: String?): Flowable<ResponseData<StatisticsBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(StatisticsApi::class.java)
            .sellStatistics(type, start_date, end_date)
            .compose(RxHelper.ioMainThread())
    }
}

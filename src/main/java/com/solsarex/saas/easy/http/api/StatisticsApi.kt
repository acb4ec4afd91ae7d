package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.StatisticsBean
import com.solsarex.saas.easy.common.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Description:统计相关API
 */
interface StatisticsApi {

    /**
     * 获取销售统计数据
     */
    @GET("/sellStatistics")
    fun sellStatistics(@Query("type") type: Int,
                       @Query("start_date") start_date: String?,
                       @Query("end_date") end_date: String?): Flowable<ResponseData<StatisticsBean>>
}

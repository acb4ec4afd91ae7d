package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderListBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.SalesOrderParams

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 销售开单相关API
 */
interface SalesApi {


    /**
     * 销售开单-新版获取商品列表
     * is_always 0=>默认分类的商品, 1=>根据id获取当前分类的商品
     * cate_id 传了is_always=1就传该字段不传就为null
     */
    @GET("/getSellProductList")
    fun getSellProductList(@Query("is_always") is_always: String?,
                           @Query("word") word: String?,
                           @Query("cate_id") cate_id: String?): Flowable<ResponseData<ListBean<ProductBean>>>



    /**
     * 账户列表
     */
    @GET("/getAccountList")
    fun getAccountList(): Flowable<ResponseData<ListBean<AccountBean>>>

    /**
     * 账户列表
     */
    @GET("/getAllAccountList")
    fun getAllAccountList(): Flowable<ResponseData<ListBean<AccountBean>>>

    /**
     * 保存销售
     */
    @POST("/sellSave")
    fun saveSalesOrder(@Body params: SalesOrderParams): Flowable<ResponseData<OrderDetailBean>>

    /**
     * 销售单列表
     */
    @GET("/sellList")
    fun getSellOrderList(@Query("word") word: String?,
                         @Query("start_date") start_date: String?,
                         @Query("end_date") end_date: String?,
                         @Query("received_state") received_state: String?,
                         @Query("is_show_revoke") is_show_revoke: String?,
                         @Query("start") start: Int,
                         @Query("limit") limit: Int): Flowable<ResponseData<ListBean<OrderListBean>>>

    /**
     * 销售单详情
     */
    @GET("/sellDetail")
    fun getSellDetail(@Query("sell_id") sell_id: String?): Flowable<ResponseData<OrderDetailBean>>


    /**
     * 打印销售订单信息
     */
    @GET("/getPrintDetail")
    fun getPrintDetail(@Query("sell_id") sell_id: String?): Flowable<ResponseData<OrderPrintBean>>

    /**
     * 销售统计导出
     */
    @GET("/exportSellStatistics")
    fun exportSellStatistics(@Query("type") type: String?,
                             @Query("start_date") start_date: String?,
                             @Query("end_date") end_date: String?,
                             @Query("email") email: String?): Flowable<ResponseData<Any>>

    /**
     * 销售开单-销售单列表-撤销
     */
    @FormUrlEncoded
    @POST("/revokeSell")
    fun revokeSell(@Field("sell_id") sell_id: String? = null): Flowable<ResponseData<Any>>

    /**
     * 修改销售单
     */
    @POST("/sellModify")
    fun sellModify(@Body params: SalesOrderParams): Flowable<ResponseData<Any>>

    /**
     * 统计分享
     */
    @GET("/shareLog")
    fun shareLog(@Query("source_id") source_id: String?,
                 @Query("share_type") share_type: String?): Flowable<ResponseData<Any>>
}

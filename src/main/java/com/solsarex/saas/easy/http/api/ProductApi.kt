package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.ProductClassifyBean
import com.solsarex.saas.easy.bean.ProductDetailBean
import com.solsarex.saas.easy.bean.ProductManagerBean
import com.solsarex.saas.easy.bean.ProductNumberUnitBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.params.CategorySortParams
import com.solsarex.saas.easy.http.params.ProductSaveParams

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 商品管理相关接口
 */
interface ProductApi {

    /**
     * 获取商品分类列表
     */
    @GET("/getProductCateList") fun getProductCateList(@Query("type") type: Int): Flowable<ResponseData<ListBean<CategoryBean>>>

    /**
     * 更新状态
     */
    @FormUrlEncoded @POST("/updateCateState")
    fun updateCateState(@Field("cate_id") cate_id: String?,
                        @Field("state") state: String?): Flowable<ResponseData<CategoryEditResultBean>>

    /**
     * 新增分类
     */
    @POST("/saveProductCate") fun saveProductCategory(@Body params: CategorySaveParams)
            : Flowable<ResponseData<CategoryEditResultBean>>

    /**
     * 更新商品分类排序
     */
    @POST("/productCateSort") fun productCateSort(@Body params: CategorySortParams): Flowable<ResponseData<Any>>

    /**
     * 删除商品分类
     */
    @FormUrlEncoded @POST("/delProductCate") fun delProductCate(@Field("cate_id") cate_id: String?): Flowable<ResponseData<Any>>

    /**
     * 获取商品单位
     */
    @GET("/getUserUnitList") fun getProductUnitList(): Flowable<ResponseData<ListBean<ProductNumberUnitBean>>>

    /**
     * 新增单位
     */
    @FormUrlEncoded @POST("/saveUserUnit") fun saveProductUnit(@Field("unit_name") unit_name: String?)
            : Flowable<ResponseData<CategoryEditResultBean>>

    /**
     * 商品列表
     */
    @GET("/productList") fun getProductList(@Query("state") state: String?,
                                            @Query("name") name: String?,
                                            @Query("start") start: Int,
                                            @Query("limit") limit: Int): Flowable<ResponseData<ProductManagerBean>>

    /**
     * 商品保存
     */
    @POST("/saveProduct") fun saveProduct(@Body params: ProductSaveParams): Flowable<ResponseData<Any>>

    /**
     * 删除商品
     */
    @FormUrlEncoded @POST("/delProduct") fun delProduct(@Field("product_id") product_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商品详情
     */
    @GET("/getProductData") fun getProductDetail(@Query("product_id") product_id: String?): Flowable<ResponseData<ProductDetailBean>>

    /**
     * 公用的商品自动提示列表
     */
    @GET("/getProductCategoryList") fun getProductCategoryList(@Query("category_id") category_id: String?,
                                                               @Query("word") word: String?)
            : Flowable<ResponseData<ListBean<ProductClassifyBean>>>

}

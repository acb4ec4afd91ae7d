/*
 * Exposes the product, unit and category endpoints of ProductApi as Flowables. Every method gets a
 * ProductApi proxy from the Retrofit instance for Constant.BASE_URL and forwards its arguments
 * untouched. It composes the call with RxHelper.ioMainThread() and hands back the unsubscribed
 * stream. Calls are independent: no method caches results or checks input, so a list shown after a
 * save or delete is only current if the caller requests it again.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.ProductClassifyBean
import com.solsarex.saas.easy.bean.ProductDetailBean
import com.solsarex.saas.easy.bean.ProductManagerBean
import com.solsarex.saas.easy.bean.ProductNumberUnitBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.ProductApi
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.params.CategorySortParams
import com.solsarex.saas.easy.http.params.ProductSaveParams
import io.reactivex.Flowable

object ProductService {
    /**
     * This method keeps no paging position, so the caller must supply start and limit for every
     * page it wants.
     */
    fun getProductList(state:String?, name:String?, start: Int, limit: Int): Flowable<ResponseData<ProductManagerBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).getProductList(state,name,start,limit)
                .compose(RxHelper.ioMainThread())
    }


    fun getProductUnitList(): Flowable<ResponseData<ListBean<ProductNumberUnitBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).getProductUnitList()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a CategoryEditResultBean, the same result type as saveProductCategory and
     * updateCateState, so callers can share result handling across all three.
     */
    fun saveProductUnit(unitName: String?): Flowable<ResponseData<CategoryEditResultBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).saveProductUnit(unitName)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Methods typed ResponseData<Any> pass back no typed payload. Callers that need product data
     * must fetch it separately, for example with getProductDetail.
     */
    fun saveProduct(params: ProductSaveParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).saveProduct(params)
                .compose(RxHelper.ioMainThread())
    }

    fun getProductDetail(product_id: String?): Flowable<ResponseData<ProductDetailBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).getProductDetail(product_id)
                .compose(RxHelper.ioMainThread())
    }

    fun delProduct(product_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).delProduct(product_id)
                .compose(RxHelper.ioMainThread())
    }

    fun saveProductCategory(params: CategorySaveParams): Flowable<ResponseData<CategoryEditResultBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).saveProductCategory(params)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * type is an Int filter sent as given, and no range is checked here.
     */
    fun getProductCateList(type: Int): Flowable<ResponseData<ListBean<CategoryBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).getProductCateList(type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Both the category id and the new state are nullable strings forwarded without checks, so a
     * null reaches ProductApi as is.
     */
    fun updateCateState(cate_id: String?, state: String?): Flowable<ResponseData<CategoryEditResultBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).updateCateState(cate_id, state)
                .compose(RxHelper.ioMainThread())
    }

    fun delProductCate(cate_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).delProductCate(cate_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The whole ordering travels in one CategorySortParams request rather than one call per
     * category.
     */
    fun productCateSort(params: CategorySortParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).productCateSort(params)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getProductCateList, this takes a category id and a search word and returns
     * ProductClassifyBean entries.
     */
    fun getProductCategoryList(category_id: String?, word: String?): Flowable<ResponseData<ListBean<ProductClassifyBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(ProductApi::class.java).getProductCategoryList(category_id, word)
                .compose(RxHelper.ioMainThread())
    }
}

/*
 * Runs the two network requests of the product category selection screen and hands each result
 * back to the ProductCategorySelectActivity it holds. Each request goes through ProductService, is
 * unwrapped by ResponseTransformer, is bound to the activity with bindUntilDestroy, and ends in an
 * HttpObserver whose onSucceed calls the matching return method on the activity.
 */
package com.solsarex.saas.easy.activity.product

import android.content.Context

import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.service.ProductService

class ProductCategorySelectPresenter(private val productCategorySelectActivity: ProductCategorySelectActivity) {

    /**
     * The name argument is not sent with the request. It is only carried through to
     * returnSaveCategoryResult together with the server's result, and the activity serves as the
     * context for the progress dialog while the save runs.
     */
    fun saveProductCategory(params: CategorySaveParams, name: String) {
        ProductService.saveProductCategory(params)
                .compose(ResponseTransformer.transform())
                .compose(productCategorySelectActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun showProgressDialog(): Context = productCategorySelectActivity

                    override fun onSucceed(resultData: CategoryEditResultBean?) {
                        productCategorySelectActivity.returnSaveCategoryResult(resultData!!, name)
                    }
                })
    }

    fun getProductCateList(type: Int) {
        ProductService.getProductCateList(type)
                .compose(ResponseTransformer.transform())
                .compose(productCategorySelectActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<CategoryBean>>() {
                    override fun showPageView(): IPageView = productCategorySelectActivity

                    override fun onSucceed(resultData: ListBean<CategoryBean>?) {
                        productCategorySelectActivity.returnProductCateListResult(resultData!!.list)
                    }
                })
    }
}

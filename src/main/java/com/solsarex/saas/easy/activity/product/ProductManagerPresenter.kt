/*
 * Fetches the product list through ProductService, unwraps the response with ResponseTransformer
 * and binds the subscription to the activity with bindUntilDestroy. HttpObserver uses the activity
 * as its IPageView, and a successful result goes back to
 * ProductManagerActivity.returnProductListResult.
 */
package com.solsarex.saas.easy.activity.product

import com.solsarex.saas.easy.bean.ProductManagerBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.service.ProductService

class ProductManagerPresenter(private val productManagerActivity: ProductManagerActivity) {

    fun getProductList(state: String?, name: String?, start: Int, limit: Int) {
        ProductService.getProductList(state, name, start, limit)
                .compose(ResponseTransformer.transform())
                .compose(productManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ProductManagerBean>() {
                    override fun showPageView(): IPageView {
                        return productManagerActivity
                    }

                    override fun onSucceed(t: ProductManagerBean?) {
                        productManagerActivity.returnProductListResult(t)
                    }
                })
    }
}

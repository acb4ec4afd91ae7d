/*
 * Runs the two network requests behind category sorting and hands each result back to the
 * CategorySortActivity it was built with. Every request is piped through
 * ResponseTransformer.transform() and the activity's bindUntilDestroy() before an HttpObserver
 * subscribes. The list request reports page state through the activity as an IPageView. The sort
 * request shows a progress dialog in the activity's context.
 */
package com.solsarex.saas.easy.activity.product

import android.content.Context

import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.params.CategorySortParams
import com.solsarex.saas.easy.http.service.ProductService

class CategorySortPresenter(private val categorySortActivity: CategorySortActivity) {
    fun getProductCateList(type: Int) {
        ProductService.getProductCateList(type)
                .compose(ResponseTransformer.transform())
                .compose(categorySortActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<CategoryBean>>() {
                    override fun onSucceed(t: ListBean<CategoryBean>?) {
                        // A null list payload is thrown as a NullPointerException instead of being
                        // forwarded to the activity.
                        if (t != null) {
                            categorySortActivity.returnProductCateListResult(t.list)
                        } else {
                            throw NullPointerException()
                        }
                    }

                    override fun showPageView(): IPageView {
                        return categorySortActivity
                    }
                })
    }

    fun productCateSort(params:CategorySortParams) {
        ProductService.productCateSort(params)
                .compose(ResponseTransformer.transform())
                .compose(categorySortActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The body is forwarded without a null check, unlike the list request.
                    override fun onSucceed(t: Any?) {
                        categorySortActivity.returnSortCategoryResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return categorySortActivity
                    }
                })
    }
}

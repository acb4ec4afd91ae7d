/*
 * Sends category requests through ProductService on behalf of CategoryManagerActivity. Each call
 * goes through ResponseTransformer and bindUntilDestroy, then an HttpObserver passes the success
 * back to the activity. The list fetch reports through showPageView. Save, state update and delete
 * instead give the activity as the showProgressDialog context. Save and state update both end in
 * returnSaveCategoryResult, so the screen reloads the same way after either one.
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

class CategoryManagerPresenter(private val categoryManagerActivity: CategoryManagerActivity) {

    fun getProductCateList(type: Int) {
        ProductService.getProductCateList(type)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<CategoryBean>>() {
                    override fun onSucceed(t: ListBean<CategoryBean>?) {
                        // Only the bean's list is passed on. The `!!` throws if the body is null.
                        categoryManagerActivity.returnProductCateListResult(t!!.list)
                    }

                    override fun showPageView(): IPageView {
                        return categoryManagerActivity
                    }
                })
    }

    fun saveProductCategory(params: CategorySaveParams) {
        // The same endpoint handles both add and rename. Which one happens depends on whether
        // params.cate_id is set.
        ProductService.saveProductCategory(params)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        categoryManagerActivity.returnSaveCategoryResult(t!!)
                    }

                    override fun showProgressDialog(): Context {
                        return categoryManagerActivity
                    }
                })
    }

    fun updateCateState(cate_id: String?, state: String?) {
        ProductService.updateCateState(cate_id, state)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        categoryManagerActivity.returnSaveCategoryResult(t!!)
                    }

                    override fun showProgressDialog(): Context {
                        return categoryManagerActivity
                    }
                })
    }

    fun delProductCate(cate_id : String?) {
        ProductService.delProductCate(cate_id)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The delete response body is typed as Any and never read. Success alone
                    // triggers the reload.
                    override fun onSucceed(t: Any?) {
                        categoryManagerActivity.returnDeleteCategoryResult()
                    }

                    override fun showProgressDialog(): Context {
                        return categoryManagerActivity
                    }
                })
    }
}

/*
 * Runs the list, rename, state and delete requests for PaymentCategoryManagerActivity and hands
 * each outcome back to it. Every call goes through ChargeService, then
 * ResponseTransformer.transform(), then the activity's bindUntilDestroy(). Each ends in an
 * HttpObserver whose onSucceed calls one of the activity's return methods. The list request
 * returns the activity from showPageView, while the three edit requests return it from
 * showProgressDialog instead.
 */
package com.solsarex.saas.easy.activity.charges

import android.content.Context
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.params.PaymentSaveParams
import com.solsarex.saas.easy.http.service.ChargeService

class PaymentCategoryManagerPresenter(private val categoryManagerActivity: PaymentCategoryManagerActivity) {

    /**
     * The name is the raw search text and is passed to ChargeService as it is.
     */
    fun getPayTypeAllList(name: String?) {
        ChargeService.getPayTypeAllList(name)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<PaymentCategoryBean>>() {
                    override fun showPageView(): IPageView {
                        return  categoryManagerActivity
                    }

                    override fun onSucceed(t: ListBean<PaymentCategoryBean>?) {
                        // A null body or a null list leaves the current rows on screen. Otherwise
                        // the list, even an empty one, replaces them.
                        if (t != null && t.list != null) {
                            categoryManagerActivity.returnPaymentListResult(t.list!!)
                        }
                    }
                })
    }

    /**
     * params carries the category id and the confirmed text from the rename dialog.
     */
    fun savePayTypeName(params: PaymentSaveParams?) {
        ChargeService.savePayTypeName(params)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun showProgressDialog(): Context {
                        return  categoryManagerActivity
                    }
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        // A null result skips the callback, so RESULT_OK is not set and the list
                        // is not reloaded.
                        if (t != null) {
                            categoryManagerActivity.returnSavePaymentResult()
                        }
                    }
                })
    }

    /**
     * params carries the category id and the already flipped state value chosen by the activity.
     */
    fun savePayTypeState(params: PaymentSaveParams?) {
        ChargeService.savePayTypeState(params)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun showProgressDialog(): Context {
                        return  categoryManagerActivity
                    }
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        if (t != null) {
                            // Uses the same callback as rename, so a state change also reloads the
                            // whole filtered list.
                            categoryManagerActivity.returnSavePaymentResult()
                        }
                    }
                })
    }

    fun delPayType(cateId: String?) {
        ChargeService.delPayType(cateId)
                .compose(ResponseTransformer.transform())
                .compose(categoryManagerActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return  categoryManagerActivity
                    }
                    // Unlike the save calls, this success is not gated on a non-null body, so any
                    // success callback reports the delete.
                    override fun onSucceed(t: Any?) {
                        categoryManagerActivity.returnDeletePaymentResult()
                    }
                })
    }
}

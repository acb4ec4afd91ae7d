/*
 * Sends the three network requests made by OrderGoodListActivity and passes each successful
 * response to a matching public method on that activity. Each request goes through
 * ResponseTransformer.transform() and is tied to the activity with bindUntilDestroy. The product
 * list and category save requests also use the activity as the progress-dialog context, while the
 * category list request does not.
 */
package com.solsarex.saas.easy.activity.order

import android.content.Context

import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.http.service.SalesService

class OrderGoodListPresenter(private val orderGoodListActivity: OrderGoodListActivity) {

    /**
     * type is passed straight to ProductService; unlike the other two requests, this one does not
     * override showProgressDialog.
     */
    fun getProductCateList(type: Int) {
        ProductService
                .getProductCateList(type)
                .compose(ResponseTransformer.transform())
                .compose(orderGoodListActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<CategoryBean>>() {
                    override fun onSucceed(t: ListBean<CategoryBean>?) {
                        // t?.list can be null, and the activity still shows its two fixed entries
                        // in that case.
                        orderGoodListActivity.returnProductCateListResult(t?.list)
                    }

                })
    }

    /**
     * isSearch is not sent to the server; it is kept by the observer so the activity can tell
     * whether to move the category highlight.
     */
    fun getSellProductList(is_always: String?, word: String?, cate_id: String?, isSearch: Boolean) {
        SalesService
                .getSellProductList(is_always, word, cate_id)
                .compose(ResponseTransformer.transform())
                .compose(orderGoodListActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<ProductBean>>() {
                    override fun onSucceed(t: ListBean<ProductBean>?) {
                        orderGoodListActivity.returnProductListResult(t!!.list, isSearch)
                    }

                    // The activity is used as the context for the progress dialog while the
                    // product list loads.
                    override fun showProgressDialog(): Context {
                        return orderGoodListActivity
                    }
                })
    }

    /**
     * name is kept alongside params so the activity can add the new category locally under the
     * text the user typed.
     */
    fun saveProductCategory(params: CategorySaveParams,name: String) {
        ProductService.saveProductCategory(params)
                .compose(ResponseTransformer.transform())
                .compose(orderGoodListActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        orderGoodListActivity.returnSaveCategoryResult(t,name)
                    }

                    override fun showProgressDialog(): Context {
                        return orderGoodListActivity
                    }
                })
    }
}

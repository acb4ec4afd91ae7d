/*
 * Loads the categories under category_id, filtered by the search word, through ProductService and
 * passes the unwrapped list back to ProductClassifyActivity, bound to it with bindUntilDestroy. A
 * response with no body or no list is passed on as null, which the activity ignores, keeping its
 * current list.
 */
package com.solsarex.saas.easy.activity.product

import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.ProductClassifyBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.ProductService

class ProductClassifyPresenter(private val activity:ProductClassifyActivity) {

    fun getProductCategoryList(
        category_id: String?,
        word: String?
    ){
        ProductService
            .getProductCategoryList(category_id, word)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object :
                HttpObserver<ListBean<ProductClassifyBean>>() {
                override fun onSucceed(resultData: ListBean<ProductClassifyBean>?) {
                    activity.returnProductClassifyListResult(resultData?.list)
                }
            })
    }
}

/*
 * Runs the product editing screen's network calls: loading units, adding a unit, saving a product,
 * loading its detail and deleting it. Each call takes the same path:
 * ResponseTransformer.transform(), the activity's bindUntilDestroy(), then an HttpObserver whose
 * onSucceed reports back to ProductAddActivity. The unit list, unit save and product save calls
 * throw NullPointerException on a null body. Detail and delete forward whatever arrives. Every
 * call except the unit list overrides showProgressDialog with the activity's context.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Context

import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.ProductDetailBean
import com.solsarex.saas.easy.bean.ProductNumberUnitBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.ProductSaveParams
import com.solsarex.saas.easy.http.service.ProductService
import com.solsarex.saas.easy.utils.ToastUtils

class ProductAddPresenter(private val productAddActivity: ProductAddActivity) {
    /**
     * Unlike the other calls, this one does not override showProgressDialog.
     */
    fun getProductUnitList() {
        ProductService.getProductUnitList()
                .compose(ResponseTransformer.transform())
                .compose(productAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<ProductNumberUnitBean>>() {
                    override fun onSucceed(t: ListBean<ProductNumberUnitBean>?) {
                        if (t != null) {
                            productAddActivity.returnProductUnitListResult(t.list)
                        } else {
                            throw NullPointerException()
                        }
                    }
                })
    }

    /**
     * unitName is forwarded along with the response, so the activity receives both the server's
     * result and the name that was submitted.
     */
    fun saveProductUnit(unitName: String?) {
        ProductService.saveProductUnit(unitName)
                .compose(ResponseTransformer.transform())
                .compose(productAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CategoryEditResultBean>() {
                    override fun onSucceed(t: CategoryEditResultBean?) {
                        if (t != null) {
                            productAddActivity.returnProductUnitResult(t, unitName)
                        } else {
                            throw NullPointerException()
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return productAddActivity
                    }
                })
    }

    /**
     * On success this presenter closes the screen itself. It sets RESULT_OK, shows a short toast,
     * then calls finish, in that order, so the caller sees the result.
     */
    fun saveProduct(params: ProductSaveParams) {
        ProductService.saveProduct(params)
                .compose(ResponseTransformer.transform())
                .compose(productAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Any non-null body counts as a successful save. The body's contents are
                        // never read.
                        if (t != null) {
                            productAddActivity.setResult(Activity.RESULT_OK)
                            ToastUtils.showShort("保存成功")
                            productAddActivity.finish()
                        } else {
                            throw NullPointerException()
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return productAddActivity
                    }
                })
    }

    fun getProductDetail(productId: String?) {
        ProductService.getProductDetail(productId)
                .compose(ResponseTransformer.transform())
                .compose(productAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ProductDetailBean>() {
                    override fun onSucceed(t: ProductDetailBean?) {
                        // t may be null and is passed on unchecked, so returnProductDetailResult
                        // has to cope with a missing detail.
                        productAddActivity.returnProductDetailResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return productAddActivity
                    }
                })
    }

    fun delProduct(productId: String?) {
        ProductService.delProduct(productId)
                .compose(ResponseTransformer.transform())
                .compose(productAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The response body is ignored, and any success is treated as a completed
                        // delete.
                        productAddActivity.returnDelProductResult()
                    }

                    override fun showProgressDialog(): Context {
                        return productAddActivity
                    }
                })
    }
}

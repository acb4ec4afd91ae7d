package com.solsarex.saas.easy.common.flowable

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Rx helpers of the services.
 */
object RxHelper {

    /** Work (the HTTP call) on io(), results on the main thread. */
    @JvmStatic
    fun <T> ioMainThread(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

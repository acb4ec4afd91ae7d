package com.solsarex.saas.easy.common.flowable

import com.solsarex.saas.easy.common.entity.ResponseData
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

/**
 * Unwraps the backend's envelope: a [SUCCESS] code gives its data ([NO_DATA] when data is null, as
 * Rx carries no null; HttpObserver delivers it as null), any other code fails with an
 * [ApiException] carrying the server's code and msg.
 */
object ResponseTransformer {

    /** The envelope code of a successful call. */
    const val SUCCESS = 200

    /** The envelope code of a missing or unknown token. */
    const val TOKEN_INVALID = 401

    /** Stands for a null data in the stream. */
    val NO_DATA = Any()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> transform(): FlowableTransformer<ResponseData<T>, T> = FlowableTransformer { upstream ->
        upstream.flatMap { response ->
            when {
                response.code != SUCCESS -> Flowable.error(ApiException(response.code, response.msg, response.data))
                else -> Flowable.just(response.data ?: NO_DATA as T)
            }
        }
    }
}

package com.solsarex.saas.easy.common.entity

/**
 * The backend's envelope `{"code":…,"msg":…,"data":…}`; [code] is ResponseTransformer.SUCCESS
 * when the call succeeded, otherwise [msg] is the server's message. `out T` lets a
 * `ResponseData<X>` be used where a `ResponseData<X?>` is expected.
 */
class ResponseData<out T>(val code: Int, val msg: String?, val data: T)

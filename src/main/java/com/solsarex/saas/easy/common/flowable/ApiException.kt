package com.solsarex.saas.easy.common.flowable

/**
 * An answer of the backend whose code is not ResponseTransformer.SUCCESS: its [code], the server's
 * message and the envelope's [data].
 */
class ApiException(val code: Int, msg: String?, val data: Any?) : RuntimeException(msg)

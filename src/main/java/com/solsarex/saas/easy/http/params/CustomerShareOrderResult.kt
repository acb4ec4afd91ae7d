/*
 * Holds the share address returned for a shared customer order.
 */
package com.solsarex.saas.easy.http.params

class CustomerShareOrderResult {
    var share_url: String? = null //  分享地址
}

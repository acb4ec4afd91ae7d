/*
 * Plain holder of four nullable strings, each null until set.
 */
package com.solsarex.saas.easy.bean.wallet

class UploadResult {

    var xwFildId: String? = null
    var url: String? = null
    var path: String? = null
    var ylMediaId: String? = null
}

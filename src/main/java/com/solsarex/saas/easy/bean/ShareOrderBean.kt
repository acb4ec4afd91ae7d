package com.solsarex.saas.easy.bean

/**
 * What a share to WeChat carries: title, text, link and the ShareSDK platform name.
 */
class ShareOrderBean {
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var platformName: String? = null
}

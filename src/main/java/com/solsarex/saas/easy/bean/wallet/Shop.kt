/*
 * Plain serializable holder of a store's contact, status and identity strings, each null until
 * assigned.
 */
package com.solsarex.saas.easy.bean.wallet

import java.io.Serializable

class Shop : Serializable {
    var contacts: String? = null
    var contactsMobile: String? = null
    var createDate: String? = null
    var isEnable: String? = null
    var remark: String? = null
    var storeId: String? = null
    var storeName: String? = null
}

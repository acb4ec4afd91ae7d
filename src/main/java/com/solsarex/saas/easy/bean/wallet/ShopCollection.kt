/*
 * Serializable holder of a store's collection-code record: text fields start null, while id,
 * isEnable, allAmount and count default to zero.
 */
package com.solsarex.saas.easy.bean.wallet

import java.io.Serializable

class ShopCollection : Serializable {
    var collectionCodeExplain: String? = null
    var collectionCodeName: String? = null
    var createDate: String? = null
    var id: Int = 0
    var isEnable: Int = 0
    var storeId: String? = null
    var storeName: String? = null
    var urlJson: String? = null
    var userId: String? = null

    var allAmount: Double = 0.toDouble()

    var count: Long = 0
}

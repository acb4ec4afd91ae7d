/*
 * Plain holder of nullable money, creation time, user id and shop name.
 */
package com.solsarex.saas.easy.bean.wallet

class QInfoEntity {
    var money: Float? = null
    var createTime: String? = null
    var userId: String? = null
    var shopName: String? = null
}

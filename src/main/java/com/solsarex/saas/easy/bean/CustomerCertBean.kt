/*
 * Mutable holder of four nullable strings, all null until assigned.
 */
package com.solsarex.saas.easy.bean

class CustomerCertBean {

    var key: String? = null
    var sign_id: String? = null
    var seal_url: String? = null
    var phone: String? = null
}

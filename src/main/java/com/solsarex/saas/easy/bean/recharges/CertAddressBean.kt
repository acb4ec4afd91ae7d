/*
 * Holds a cert id with its full and short URL.
 */
package com.solsarex.saas.easy.bean.recharges

class CertAddressBean {
    var cert_id: String? = null
    var url: String? = null
    var short_url: String? = null
}

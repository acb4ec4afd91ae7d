/*
 * Holds a single nullable key string for customer-related results.
 */
package com.solsarex.saas.easy.bean.customer

class CustomerBaseResult {
    var key: String? = null
}

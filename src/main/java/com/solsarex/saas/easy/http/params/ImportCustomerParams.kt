/*
 * Wraps customers for import; the constructor list seeds a nullable, reassignable field.
 */
package com.solsarex.saas.easy.http.params

import com.solsarex.saas.easy.bean.customer.CustomerInfo

class ImportCustomerParams(customs: List<CustomerInfo>) {
    var customs: List<CustomerInfo>? = customs
}

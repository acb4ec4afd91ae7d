/*
 * Adds a nullable summary total to a ListBean of owed-customer entries.
 */
package com.solsarex.saas.easy.bean

class OwedCustomerBean : ListBean<OwedCustomerListBean>() {
    var total: OwedCustomerTotal? = null
}

/*
 * Compares customers by their index character alone, so two customers under the same letter
 * compare equal.
 */
package com.solsarex.saas.easy.utils

import com.solsarex.saas.easy.bean.customer.CustomerInfo

/**
 * Orders customers by their index letter ([CustomerInfo.firstChar]): '#' first, '@' last, the
 * rest alphabetically.
 */
class PingYinComparator : Comparator<CustomerInfo> {
    override fun compare(o1: CustomerInfo, o2: CustomerInfo): Int {
        return if (o1.firstChar == o2.firstChar) {
            0
        } else if (o1.firstChar == '@' || o2.firstChar == '#') {
            1
        } else if (o1.firstChar == '#' || o2.firstChar == '@') {
            -1
        } else {
            o1.firstChar.toString().compareTo(o2.firstChar.toString())
        }
    }
}

/*
 * Sorts area entries by firstChar so that '#' entries come first, '@' entries come last and equal
 * characters count as ties.
 */
package com.solsarex.saas.easy.utils

import com.solsarex.saas.easy.bean.AreaSelectBean

//地区List按首字母排序比较
class PingYinAreaComparator : Comparator<AreaSelectBean> {
    override fun compare(o1: AreaSelectBean, o2: AreaSelectBean): Int {
        return if (o1.firstChar == o2.firstChar) {
            0
        } else if (o1.firstChar != null && o1.firstChar == '@' || o2.firstChar != null && o2.firstChar == '#') {
            1
        } else if (o1.firstChar != null && o1.firstChar == '#' || o2.firstChar != null && o2.firstChar == '@') {
            -1
        } else {
            // Two letters compare by character code, so 'Z' sorts before 'a'.
            o1.firstChar.toString().compareTo(o2.firstChar.toString())
        }
    }
}

package com.solsarex.saas.easy.utils

import com.solsarex.saas.easy.bean.ProductClassifyBean

//分类List按拼音排序比较
class PingYinClassifyComparator : Comparator<ProductClassifyBean> {
    override fun compare(o1: ProductClassifyBean, o2: ProductClassifyBean): Int {
        // A pinyin of "@" sorts last and "#" sorts first. Otherwise only the first character is
        // compared, and a null or empty pinyin is placed before a non-empty one.
        return if (o1.pinyin == o2.pinyin) {
            0
        } else if (o1.pinyin == "@" || o2.pinyin == "#") {
            1
        } else if (o1.pinyin == "#" || o2.pinyin == "@") {
            -1
        } else {
            if (o1?.pinyin.isNullOrEmpty().not() && o2?.pinyin.isNullOrEmpty().not()) {
                o1.pinyin!!.toCharArray()[0].compareTo(o2.pinyin!!.toCharArray()[0])
            } else {
                o2.pinyin.isNullOrEmpty().compareTo(o1.pinyin.isNullOrEmpty())
            }
        }
    }
}

/*
 * Adds two list helpers: one removes matching items in place and returns that same list, the other
 * runs a block only for a list that is neither null nor empty.
 */
package com.solsarex.saas.easy.common.kotlin_ext

import android.annotation.SuppressLint
import android.os.Build

/**
 * 删除符合表达式block 的元素
 * @see removeAll
 */
@SuppressLint("NewApi")
fun <T> MutableList<T>.removeWhen(filter: (T) -> Boolean): List<T> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.removeIf { filter(it) }
    } else {
        // Matches are gathered first and removed afterwards, because removing inside forEach could
        // throw ConcurrentModificationException.
        val collection = mutableListOf<T>()
        this.forEach {
            if (filter(it))
                collection.add(it)
        }
        this.removeAll(collection)
    }
    return this
}


/**
 * 如果列表非空则执行操作
 */
inline fun <T> List<T>?.ifNotNullOrEmpty(block: (List<T>) -> Unit) {
    if (this != null && !this.isEmpty()) {
        block(this)
    }
}

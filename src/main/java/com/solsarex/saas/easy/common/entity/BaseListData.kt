package com.solsarex.saas.easy.common.entity

/**
 * A page of a list: where it starts and whether another page follows (ListBean).
 */
abstract class BaseListData<T> {

    abstract fun getPageStart(): Int

    abstract fun isPageNext(): Boolean
}

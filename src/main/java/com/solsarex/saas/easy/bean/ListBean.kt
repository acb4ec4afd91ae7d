/*
 * Adapts a list page to BaseListData, answering its paging queries from a stored start offset and
 * the list's emptiness.
 */
package com.solsarex.saas.easy.bean

import com.solsarex.saas.easy.common.entity.BaseListData

import java.io.Serializable

open class ListBean<T> : BaseListData<T>(), Serializable {

    private var start: Int = 0

    var list: ArrayList<T> = ArrayList()

    /**
     * Returns the same list typed as read-only, not a copy.
     */
    val list_: List<T>
        get() = list

    override fun getPageStart(): Int {
        return start
    }

    /**
     * Any non-empty list reports a next page, so a short final page still gives true; only an
     * empty list gives false.
     */
    override fun isPageNext(): Boolean {
        return list.isNotEmpty()
    }

    fun setStart(start: Int) {
        this.start = start
    }
}

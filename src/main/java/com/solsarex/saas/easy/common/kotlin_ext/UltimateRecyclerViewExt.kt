/*
 * Applies one shared setup to an UltimateRecyclerView: the app's load-more footer and empty
 * layout, the given layout manager and adapter, default swipe refresh switched by swipe, and
 * load-more enabled or disabled by loadMore.
 */
package com.solsarex.saas.easy.common.kotlin_ext

import android.support.v7.widget.RecyclerView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter
import com.solsarex.saas.easy.R

/**
 * @param loadMore 默认为true 可以多次上拉自动加载多页面列表
 */
fun UltimateRecyclerView.normalSetting(customLayoutManager: RecyclerView.LayoutManager, adapter: UltimateViewAdapter<*>, swipe: Boolean = true, loadMore: Boolean = true) {
    setLoadMoreView(R.layout.custom_bottom_progressbar)
    setEmptyView(R.layout.recycler_empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL)
    layoutManager = customLayoutManager
    setAdapter(adapter)
    setHasFixedSize(false)
    enableDefaultSwipeRefresh(swipe)
    if (loadMore) {
        reenableLoadmore()
    } else {
        disableLoadmore()
    }
}

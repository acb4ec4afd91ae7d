package com.solsarex.saas.easy.common.base.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A {@link ListActivity} whose list is pulled to refresh: its content layout
 * ({@link #getContentResId()}) holds a SwipeRefreshLayout {@code swipe_refresh} around the
 * RecyclerView {@code recycler_view}. Paging and reloading on resume are those of ListActivity.
 */
public abstract class PullToRefreshActivity<A extends BaseQuickAdapter<T, ?>, T> extends ListActivity<A, T> {

    /** The layout of the screen's content. */
    public abstract int getContentResId();

    @Override
    public final int onCreateContentResId() {
        return getContentResId();
    }
}

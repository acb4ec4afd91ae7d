package com.solsarex.saas.easy.common.base;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.solsarex.saas.easy.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows and paging state of a list screen (ListActivity, PullToRefreshActivity, ListFragment).
 * Paging is by row offset: {@link #getPageStart(boolean)} gives 0 for a fresh load and the number
 * of rows shown for a load-more. Only a screen that asks for a page start pages: for it, scrolling
 * to the end loads more while the last page had rows. A pull on the optional refresh layout loads
 * afresh.
 */
public class PageListData<T> {

    /** What the list screen does for its pager. */
    public interface Host {
        void onLoad(boolean isLoadMore);

        void showListEmpty();
    }

    private final ArrayList<T> list = new ArrayList<>();
    private boolean paged;
    private boolean hasMore;
    private boolean loading;
    private int requestedStart;
    private RecyclerView.Adapter<?> adapter;
    private SwipeRefreshLayout refreshLayout;

    public ArrayList<T> getList() {
        return list;
    }

    /** The offset to ask for: 0, or after the rows shown when loading more. */
    public int getPageStart(boolean isLoadMore) {
        paged = true;
        requestedStart = isLoadMore ? list.size() : 0;
        return requestedStart;
    }

    /** Wires load-more on scrolling to the end and, if there is a refresh layout, pull-to-refresh. */
    public void attach(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                       @Nullable SwipeRefreshLayout refreshLayout, Host host) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && hasMore && !loading && !view.canScrollVertically(1)) {
                    loading = true;
                    host.onLoad(true);
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> {
                loading = false;
                host.onLoad(false);
            });
        }
    }

    /** Rows of a page: they replace the list unless they answer a load-more. */
    public void onLoadSuccess(@Nullable List<T> rows, Host host) {
        boolean replace = !paged || requestedStart == 0;
        setRows(rows, replace, rows != null && !rows.isEmpty(), host);
    }

    /** A page stamped with the start it was asked for: start 0 replaces the list. */
    public void onLoadSuccess(@Nullable ListBean<T> data, Host host) {
        if (data == null) {
            setRows(null, true, false, host);
        } else {
            setRows(data.getList(), data.getPageStart() == 0, data.isPageNext(), host);
        }
    }

    private void setRows(@Nullable List<T> rows, boolean replace, boolean next, Host host) {
        if (replace) list.clear();
        if (rows != null) list.addAll(rows);
        hasMore = paged && next;
        onLoadEnd();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (list.isEmpty()) host.showListEmpty();
    }

    /** Ends a load (also a failed one): stops the refresh spinner and allows the next load-more. */
    public void onLoadEnd() {
        loading = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }
}

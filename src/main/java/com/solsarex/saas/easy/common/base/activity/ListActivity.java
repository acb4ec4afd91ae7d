package com.solsarex.saas.easy.common.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.bean.ListBean;
import com.solsarex.saas.easy.common.base.PageListData;
import com.solsarex.saas.easy.common.mvp.IPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built around one list: the content layout ({@link #onCreateContentResId()}) holds a
 * RecyclerView {@code recycler_view} (and may hold a SwipeRefreshLayout {@code swipe_refresh});
 * the base binds the adapter of {@link #onCreateAdapter()} over {@link #getList()}, forwards row
 * clicks, pages by row offset ({@link #getListData()}) and loads on the first resume and again on
 * every resume while {@link #isOpenResumeLoad()} (default true).
 */
public abstract class ListActivity<A extends BaseQuickAdapter<T, ?>, T> extends BaseActivity
        implements IPageView, PageListData.Host {

    private final PageListData<T> listData = new PageListData<>();
    private A adapter;
    private RecyclerView recyclerView;
    private boolean loaded;

    public abstract int onCreateContentResId();

    /** The adapter, built over {@link #getList()}. */
    public abstract A onCreateAdapter();

    public abstract void onInit(@Nullable Bundle savedInstanceState);

    /** Loads the first page, or the next one when isLoadMore. */
    public abstract void onLoad(boolean isLoadMore);

    public RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(this);
    }

    public boolean isOpenResumeLoad() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateContentResId());
        recyclerView = findViewById(R.id.recycler_view);
        adapter = onCreateAdapter();
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> onItemClick(a, v, position));
        adapter.setOnItemChildClickListener((a, v, position) -> onItemChildClick(a, v, position));
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh);
        listData.attach(recyclerView, adapter, refreshLayout, this);
        onInit(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaded || isOpenResumeLoad()) {
            loaded = true;
            onLoad(false);
        }
    }

    /** The rows the adapter shows. */
    public ArrayList<T> getList() {
        return listData.getList();
    }

    public A getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PageListData<T> getListData() {
        return listData;
    }

    /** Loads the first page again. */
    public void refresh() {
        onLoad(false);
    }

    /** Shows rows that answer the last load (appended when it was a load-more). */
    public void onLoadSuccess(@Nullable List<T> rows) {
        listData.onLoadSuccess(rows, this);
    }

    /** Shows a page stamped with its start (start 0 replaces the rows). */
    public void onLoadSuccess(@Nullable ListBean<T> data) {
        listData.onLoadSuccess(data, this);
    }

    /** Called when the list is empty after a load: shows the plain empty view. */
    @Override
    public void showListEmpty() {
        adapter.setEmptyView(View.inflate(this, R.layout.layout_list_empty, null));
    }

    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void showLoading() {
    }

    public void showContent() {
        listData.onLoadEnd();
    }

    public void showEmpty() {
        listData.onLoadEnd();
        showListEmpty();
    }

    public void showError(@Nullable String errMsg) {
        listData.onLoadEnd();
    }
}

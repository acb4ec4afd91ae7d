/*
 * Shows one paged list in a fragment. onCreateView inflates the content layout, and onViewCreated
 * binds the RecyclerView, the adapter and the optional swipe_refresh to a PageListData. The first
 * onResume after that starts a load. A subclass's onLoad asks getListData() for the page start and
 * hands the rows back through onLoadSuccess, which replaces or appends them and shows the empty
 * view when none remain. The adapter and rows outlive the fragment's view, so a recreated view
 * rebinds them and loads the first page once.
 */
package com.solsarex.saas.easy.common.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.bean.ListBean;
import com.solsarex.saas.easy.common.base.PageListData;
import com.solsarex.saas.easy.common.mvp.IPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment built around one list, as ListActivity: the content layout holds a RecyclerView
 * {@code recycler_view} (and may hold a SwipeRefreshLayout {@code swipe_refresh}); rows are paged
 * by offset through {@link #getListData()}; the first resume loads; {@link #getPageView()} is the
 * page view requests report to.
 */
public abstract class ListFragment<A extends BaseQuickAdapter<T, ?>, T> extends BaseFragment
        implements IPageView, PageListData.Host {

    /**
     * Holds the rows and paging state across view recreation; each new view calls attach again.
     */
    private final PageListData<T> listData = new PageListData<>();
    private A adapter;
    private RecyclerView recyclerView;
    /**
     * Tells whether the current view has loaded. It is reset in onViewCreated, so each new view
     * gets one load on its first resume.
     */
    private boolean loaded;

    public abstract int onCreateContentResId();

    public abstract A onCreateAdapter();

    public abstract void onInit(@Nullable View view, @Nullable Bundle savedInstanceState);

    /**
     * Example: with 20 rows shown, a load-more calls getListData().getPageStart(true) and gets 20,
     * so the answer is appended. A fresh load gets 0, and the answer replaces the rows.
     */
    public abstract void onLoad(boolean isLoadMore);

    public RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Defaults to false, unlike ListActivity, so only the first resume after the view is created
     * loads.
     */
    public boolean isOpenResumeLoad() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onCreateContentResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Built only once, so the same adapter and rows come back when the view is recreated.
        if (adapter == null) adapter = onCreateAdapter();
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> onItemClick(a, v, position));
        adapter.setOnItemChildClickListener((a, v, position) -> onItemChildClick(a, v, position));
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_refresh);
        listData.attach(recyclerView, adapter, refreshLayout, this);
        loaded = false;
        // Runs after the list is wired, so onInit can already use getAdapter() and
        // getRecyclerView().
        onInit(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded || isOpenResumeLoad()) {
            loaded = true;
            onLoad(false);
        }
    }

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

    /** This fragment, as the page view its requests report to. */
    public IPageView getPageView() {
        return this;
    }

    public void refresh() {
        onLoad(false);
    }

    public void onLoadSuccess(@Nullable List<T> rows) {
        listData.onLoadSuccess(rows, this);
    }

    public void onLoadSuccess(@Nullable ListBean<T> data) {
        listData.onLoadSuccess(data, this);
    }

    /**
     * Inflates a fresh empty view each time a load leaves the list empty.
     */
    @Override
    public void showListEmpty() {
        adapter.setEmptyView(View.inflate(getContext(), R.layout.layout_list_empty, null));
    }

    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void showLoading() {
    }

    /**
     * Only ends the load: it stops the refresh spinner and allows the next load-more. The rows
     * stay as they are.
     */
    public void showContent() {
        listData.onLoadEnd();
    }

    public void showEmpty() {
        listData.onLoadEnd();
        showListEmpty();
    }

    /**
     * The rows already shown are kept; the error message itself is not displayed.
     */
    public void showError(@Nullable String errMsg) {
        listData.onLoadEnd();
    }
}

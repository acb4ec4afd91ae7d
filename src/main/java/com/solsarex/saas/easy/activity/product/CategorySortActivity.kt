/*
 * Lets the user reorder product categories by dragging and then submit the new order. On load the
 * presenter requests category list type 2, and the result is copied into categoryList, the list
 * the adapter was built with. Drag support comes from an ItemTouchHelper wired to the adapter.
 * Confirming sends the category ids in categoryList order, and a successful save returns RESULT_OK
 * to the caller.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.CategorySortAdapter
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.http.params.CategorySortParams

import kotlinx.android.synthetic.main.activity_category_sort.*

class CategorySortActivity : ProgressActivity() {
    companion object {
        fun start(context: Activity?) {
            // A null activity makes this a no-op. The screen's result comes back to that activity
            // under request code 0x1003.
            val intent = Intent(context ?: return, CategorySortActivity::class.java)
            context?.startActivityForResult(intent, 0x1003)
        }
    }

    private lateinit var presenter: CategorySortPresenter

    private lateinit var categorySortAdapter: CategorySortAdapter
    // The adapter is built on this list, so it is refilled in place and never reassigned.
    private var categoryList = ArrayList<CategoryBean>()

    override fun onInit(savedInstanceState: Bundle?) {
        presenter = CategorySortPresenter(this)
        toolbar_title.text = "分类排序"
        toolbar_back.setOnClickListener {
            finish()
        }

        rcy_category.layoutManager = LinearLayoutManager(this)
        categorySortAdapter = CategorySortAdapter(categoryList)
        rcy_category.adapter = categorySortAdapter
        // The same ItemTouchHelper must be attached to the RecyclerView and also handed to
        // enableDragItem for drag gestures to reach the adapter.
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(categorySortAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(rcy_category)
        categorySortAdapter.enableDragItem(itemTouchHelper)
        categorySortAdapter.setOnItemDragListener(onItemDragListener)

        tv_cancel.setOnClickListener { finish() }
        tv_confirm.setOnClickListener {
            val typeList = ArrayList<String>()
            // Categories without an id are left out of the new order
            categoryList.forEach { it.cate_id?.let { id -> typeList.add(id) } }
            val params = CategorySortParams()
            params.cate_ids = typeList
            presenter.productCateSort(params)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_category_sort
    }

    override fun onLoad() {
        // The reply arrives asynchronously in returnProductCateListResult.
        presenter.getProductCateList(2)
    }

    // All three callbacks are empty, so drag events do nothing beyond the adapter's own handling.
    private var onItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {}

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
    }

    fun returnProductCateListResult(list: List<CategoryBean>) {
        // The list is cleared and refilled rather than replaced, so the adapter's reference stays
        // valid. notifyDataSetChanged then redraws every row.
        categoryList.clear()
        categoryList.addAll(list)
        categorySortAdapter.notifyDataSetChanged()
    }

    // The response value is ignored. RESULT_OK is set before finish so the caller receives it.
    fun returnSortCategoryResult(t: Any?) {
        setResult(Activity.RESULT_OK)
        finish()
    }
}

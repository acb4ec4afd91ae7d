/*
 * Shows the payment categories in a list the user can drag to reorder, then sends the new order to
 * the server. On load the presenter fetches every category, and returnPaymentListResult fills the
 * shared list. Confirm sends that list's ids, in their current order, through the presenter. When
 * the reply is non-null the screen sets RESULT_OK and finishes, so the caller can react in
 * onActivityResult.
 */
package com.solsarex.saas.easy.activity.charges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.PaymentCategorySortAdapter
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.http.params.PaymentSortParams
import kotlinx.android.synthetic.main.activity_payment_category_sort.*

class PaymentCategorySortActivity : ProgressActivity() {

    // Lazy, so the adapter is built on first use in onInit, after categoryList exists; it wraps
    // that same list instance.
    private val categoryManagerAdapter by lazy { PaymentCategorySortAdapter(categoryList) }
    // Always refilled in place, never reassigned, so the adapter and the confirm handler keep
    // reading one shared list whose order follows the drags.
    private var categoryList = ArrayList<PaymentCategoryBean>()

    private lateinit var presenter: PaymentCategorySortPresenter

    companion object {
        fun start(context: Activity?) {
            // A null caller returns without starting anything; request code 4099 is what the
            // caller matches in onActivityResult.
            val intent = Intent(context ?: return, PaymentCategorySortActivity::class.java)
            context?.startActivityForResult(intent, 4099)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {

        presenter = PaymentCategorySortPresenter(this)

        toolbar_title.text = "类别排序"
        toolbar_back.setOnClickListener {
            this.finish()
        }

        rcy_category.layoutManager = LinearLayoutManager(this)
        rcy_category.adapter = categoryManagerAdapter
        // The touch helper is both attached to the RecyclerView and handed to the adapter;
        // dragging needs both links.
        val callback = ItemDragAndSwipeCallback(categoryManagerAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rcy_category)
        categoryManagerAdapter.enableDragItem(itemTouchHelper)
        categoryManagerAdapter.setOnItemDragListener(onItemDragListener)

        tv_cancel.setOnClickListener {
            this.finish()
        }

        // Ids follow the on-screen order and null ids are skipped, e.g. [A:"3", B:null, C:"7"]
        // sends ["3","7"].
        tv_confirm.setOnClickListener {
            val categoryIds = ArrayList<String>()
            categoryList.forEach {
                it.payment_type_id?.let { n -> categoryIds.add(n) }
            }
            val params = PaymentSortParams()
            params.payment_type_ids = categoryIds
            presenter.payTypeSort(params)
        }
    }

    override fun onLoad() {
        presenter.getPayTypeAllList(null)
    }

    fun returnPaymentListResult(list: List<PaymentCategoryBean>) {
        categoryList.clear()
        categoryList.addAll(list)
        categoryManagerAdapter.notifyDataSetChanged()
    }

    // A null reply leaves the screen open with no result set.
    fun returnSortPaymentResult(t: Any?) {
        if (t != null) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Every callback is empty; the reordering itself is done by the drag callback and the adapter.
    private var onItemDragListener: OnItemDragListener = object : OnItemDragListener {
        /**
         * 拖动开始
         */
        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        /**
         * 拖动结束
         */
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        /**
         * 拖动中
         */
        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_payment_category_sort
    }
}

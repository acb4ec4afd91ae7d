/*
 * Drives a two-level expandable list of customer receipts, with one layout for parent rows and one
 * for child rows. Holders take their callbacks only when they are built. The parent gets a copy of
 * revoke, and the child gets onChildItemClick as a constructor argument. Both must be assigned
 * before the list first creates holders, because reassigning them later does not reach holders
 * that already exist. Rows come from the base class's set, which addAll fills before it refreshes
 * the whole list.
 */
package com.solsarex.saas.easy.adapter.customer

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.expanx.LinearExpanxURVAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerExpandableItem

class CustomerReciveAdapter(context: Context) : LinearExpanxURVAdapter<CustomerExpandableItem, CutomerReciveParentViewHolder, CustomerReciveChildViewHolder>(context, 1) {

    /**
     * The current revoke value is copied into the holder here. The holder keeps that copy even if
     * the adapter field changes afterwards.
     */
    override fun iniCustomParentHolder(parentview: View): CutomerReciveParentViewHolder {//返回父Item的Holder
        return CutomerReciveParentViewHolder(parentview).apply {
            this.revoke = this@CustomerReciveAdapter.revoke
        }
    }

    /**
     * This is a read-only view of the same backing collection that addAll changes, not a snapshot.
     */
    val list: List<CustomerExpandableItem>
        get() = set

    /**
     * No children are supplied by path lookup. The list only holds rows that were added directly
     * through addAll.
     */
    override fun getChildrenByPath(path: String, depth: Int, position: Int): List<CustomerExpandableItem>? {
        return null
    }

    override fun iniCustomChildHolder(childview: View): CustomerReciveChildViewHolder {//返回子Item的Holder
        return CustomerReciveChildViewHolder(childview, onChildItemClick)
    }

    override fun newFooterHolder(view: View): RecyclerView.ViewHolder {
        return UltimateRecyclerviewViewHolder<Any>(view)
    }

    override fun newHeaderHolder(view: View): RecyclerView.ViewHolder {
        return UltimateRecyclerviewViewHolder<Any>(view)
    }

    override fun getLayoutResParent(): Int {
        return R.layout.item_customer_recive_parent
    }

    override fun getLayoutResChild(): Int {
        return R.layout.item_customer_recive_child
    }

    var revoke: ((String?, Boolean) -> Unit)? = null
    var onChildItemClick: ((CustomerExpandableItem?) -> Unit)? = null

    /**
     * When needClear is true, the existing rows are replaced; otherwise the new rows are appended.
     * A null list with needClear set empties the adapter. A full refresh is always triggered, even
     * when nothing changed.
     */
    fun addAll(list: List<CustomerExpandableItem>?, needClear: Boolean) {
        if (needClear) set.clear()
        list?.let { set.addAll(it) }
        notifyDataSetChanged()
    }
}

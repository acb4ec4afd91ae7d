/*
 * Abstract base adapter that keeps items in a public mutable list for subclasses to bind from.
 * addAll and add change that list and then redraw the whole view with notifyDataSetChanged. The
 * item count is the list size, and footers get a generic holder. Every header callback is a stub,
 * so subclasses only need to create and bind item holders.
 */
package com.solsarex.saas.easy.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter

abstract class BaseUltimateViewAdapter<T>() : UltimateViewAdapter<RecyclerView.ViewHolder>() {
    val list = mutableListOf<T>()
    /**
     * position -1 appends, and any other value inserts at that index, which must lie within
     * 0..size after the optional clear. With needClear true only 0 is valid. A null data still
     * clears (if asked) and triggers a refresh.
     */
    fun addAll(data: MutableList<T>?, needClear: Boolean = false, position: Int = -1) {
        if (needClear) {
            list.clear()
        }
        data?.apply {
            if (position == -1) {
                list.addAll(this)
            } else {
                list.addAll(position, this)
            }
        }

        notifyDataSetChanged()
    }

    fun add(data: T, needClear: Boolean = false, position: Int = -1) {
        if (needClear) {
            list.clear()
        }
        if (position == -1) {
            list.add(data)
        } else {
            list.add(position, data)
        }
        notifyDataSetChanged()
    }


    override fun getAdapterItemCount(): Int {
        return list.size
    }

    override fun newFooterHolder(view: View): RecyclerView.ViewHolder? {
        return UltimateRecyclerviewViewHolder<Any>(view)
    }


    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    }

    /**
     * Every position reports the same header id of 0.
     */
    override fun generateHeaderId(position: Int): Long {
        return 0
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? {
        return null
    }

    override fun newHeaderHolder(view: View): RecyclerView.ViewHolder? {
        return null
    }
}

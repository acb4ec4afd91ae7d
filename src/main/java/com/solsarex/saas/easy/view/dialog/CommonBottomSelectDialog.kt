/*
 * A generic list picker. The caller assigns adapter, which supplies the rows and handles their
 * taps, and may also assign onClickListener before showing the dialog. initView attaches whatever
 * adapter is set when the view is created, so assigning one afterwards does not change the shown
 * list. Every dismissal, from the cancel button or from the framework, ends in onDismiss notifying
 * the listener.
 */
package com.solsarex.saas.easy.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.UiUtils

class CommonBottomSelectDialog<T> : DialogFragment() {
    var onClickListener: OnClickListener? = null
    var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var rv_data: RecyclerView? = null
    private var tv_cancel: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            // The window fills the screen with 15dp side insets and no vertical inset, and the
            // transparent background lets the layout draw its own surface.
            window.decorView.setPadding(UiUtils.dp2px(15f), 0, UiUtils.dp2px(15f), 0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val param = window.attributes
            param.width = WindowManager.LayoutParams.MATCH_PARENT
            param.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = param
        }
        val view = inflater.inflate(R.layout.dialog_common_bottom_select, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        tv_cancel = view.findViewById(R.id.tv_cancel)
        rv_data = view.findViewById(R.id.rv_data)
        rv_data?.layoutManager = LinearLayoutManager(context)
        // Draws a 1dp divider in color_dd between rows; context!! relies on the fragment being
        // attached, which holds during onCreateView.
        rv_data?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context!!, R.color.color_dd)).size(UiUtils.dp2px(1f)).build())
        rv_data?.setHasFixedSize(true)
        rv_data?.adapter = adapter
        tv_cancel?.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The listener is called only after the framework's own dismiss handling has run.
        super.onDismiss(dialog)
        onClickListener?.onDismiss()
    }

    interface OnClickListener {

        fun onDismiss()
    }
}

/*
 * A bare list dialog with no buttons or callbacks of its own. The caller sets adapter before
 * showing, and the view binds it to a vertical RecyclerView. Closing relies on the framework's
 * default cancel behaviour.
 */
package com.solsarex.saas.easy.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.UiUtils

class CommonSelectDialog<T> : DialogFragment() {
    var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去掉dialog默认的title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置dialog的背景和大小
        val window = dialog?.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 30dp is converted with the window's own context and applied on all four sides of the
            // full-screen window, so the content sits inset from every edge.
            val margin = UiUtils.dp2px(window.context, 30f)
            decorView.setPadding(margin, margin, margin, margin)
            val param = attributes
            param.width = WindowManager.LayoutParams.MATCH_PARENT
            param.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = param
        }
        val view = inflater.inflate(R.layout.dialog_common_select, container)
        initView(view)

        return view
    }

    private fun initView(view:View){
        val recyclerView = view.findViewById<View>(R.id.rv) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A null adapter leaves the list empty, and an adapter assigned after this point is not
        // attached.
        recyclerView.adapter = adapter
    }
}

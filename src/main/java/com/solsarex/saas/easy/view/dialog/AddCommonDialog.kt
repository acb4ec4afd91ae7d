/*
 * A text-entry dialog that cannot be cancelled. An integer type passed through newInstance picks
 * its title, its hint and whether the field starts filled. The type and the initial content travel
 * in the fragment arguments, while the confirm callback is held in an instance field set through
 * setRightListener. onCreateView styles the window, inflates the layout and hands it to initView,
 * which wires both buttons and raises the keyboard. Only a non-empty entry reaches the listener.
 */
package com.solsarex.saas.easy.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.SoftKeyboardUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils

class AddCommonDialog : DialogFragment() {
    private var rightListener: RightListener? = null

    companion object {
        /**
         * Types 0 and 1 ignore content; only types 2 and 3 put it into the input field.
         */
        fun newInstance(type: Int, content: String?): AddCommonDialog {
            val fragment = AddCommonDialog()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested before the returned view becomes the dialog content, because window features
        // cannot be requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The horizontal inset is 40dp per side, while the vertical 5 is raw pixels, not dp.
            window.decorView.setPadding(UiUtils.dp2px(40f), 5, UiUtils.dp2px(40f), 5)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val view = inflater.inflate(R.layout.layout_add_common_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back press and outside touches no longer close the dialog, so the two buttons are the
        // only way out.
        isCancelable = false
        val mTvTitle = view.findViewById<TextView>(R.id.tv_add_dialog_title)
        val mEtContent = view.findViewById<EditText>(R.id.et_content)

        val content = arguments?.getString("content")
        // Any other type, or missing arguments, matches no branch and leaves the layout's own
        // title and hint.
        when (arguments?.getInt("type")) {
            0 -> {
                mTvTitle.text = "新增数量单位"
                mEtContent.hint = "请输入数量单位"
            }
            1 -> {
                mTvTitle.text = "新增分类"
                mEtContent.hint = "请输入分类名称"
            }
            2 -> {
                mTvTitle.text = "分类重命名"
                mEtContent.hint = "请输入分类名称"
                mEtContent.setText(content)
            }
            3 -> {
                mTvTitle.text = "新增类别"
                mEtContent.hint = "请输入类别名称"
                mEtContent.setText(content)
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(mEtContent)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // isNullOrEmpty checks length only, so whitespace-only text passes; an empty field
            // shows a toast and keeps the dialog open.
            if (mEtContent.text.isNullOrEmpty()) {
                ToastUtils.show("请输入内容")
                return@setOnClickListener
            }
            // The listener receives the text before dismissal; if no listener was set, the entry
            // is dropped.
            rightListener?.onClick(mEtContent.text.toString())
            SoftKeyboardUtils.hideSoftInput(mEtContent)
            dismiss()
        }
        mEtContent.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, mEtContent)

    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick(content: String)
    }
}

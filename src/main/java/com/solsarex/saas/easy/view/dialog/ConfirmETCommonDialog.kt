/*
 * Shows a titleless confirm dialog, 40dp in from each screen edge, and hands the text of its
 * message view to a caller's listener when confirm is tapped. Callers build it with newInstance,
 * which stores the type and title in the arguments, then register the left and right listeners
 * before the user taps. onCreateView styles the window before inflating, and initView reads the
 * arguments and wires both buttons. Cancel runs the left listener and then dismisses. Confirm only
 * calls the right listener and does not dismiss the dialog itself.
 */
package com.solsarex.saas.easy.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.UiUtils

/**
 * 需要加EditText的对话框
 */
class ConfirmETCommonDialog : DialogFragment() {

    private var leftListener: LeftListener? = null
    private var rightListener: RightListener? = null

    private var spanned: Spanned? = null

    companion object {
        /**
         * 只有 type 为 1 时可取消
         */
        fun newInstance(type: Int, content: String?, spanned: Spanned? = null): ConfirmETCommonDialog {
            val dialog = ConfirmETCommonDialog()
            dialog.spanned = spanned
            // Type and content travel in the arguments Bundle, while spanned is kept only in the
            // field set just above.
            val params = Bundle()
            params.putInt("type", type)
            params.putString("content", content)
            // Only type 1 allows closing by back press or outside touch; type 0 or 2, for example,
            // gives isCancelable false, so the user must tap a button.
            dialog.isCancelable = type == 1
            dialog.arguments = params
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before any content is set, which is why it runs
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Horizontal padding of 40dp on the decor view, combined with MATCH_PARENT width
            // below, leaves a 40dp margin on each side; the vertical padding is 5 raw pixels, not
            // dp.
            decorView.setPadding(UiUtils.dp2px(40f), 5, UiUtils.dp2px(40f), 5)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_et_confirm_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        // A missing "content" argument leaves the layout's own title text unchanged.
        val title = arguments?.getString("content")
        if (title != null) tvTitle.text = title
        // With arguments present but no "type" key, getInt returns 0; only null arguments make
        // type null.
        val type = arguments?.getInt("type")

        // Only type 0 relabels the cancel button and swaps its background; every other type keeps
        // the layout's defaults.
        if (type != null && type == 0) {
            tvCancel.text = "取消"
            tvCancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
        }
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The left listener is optional, and it runs before dismiss.
                if (leftListener != null) {
                    leftListener!!.onClick()
                }
                dismiss()
            }

        })
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (rightListener != null) {
                    // The message text is passed as a String, never null here even though the
                    // interface allows null.
                    rightListener!!.onClick(tvMessage.text.toString())
                }
            }

        })
    }

    /**
     * 按钮点击监听
     */
    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    fun setLeftListener(leftListener: LeftListener) {
        this.leftListener = leftListener
    }

    /**
     * Receives the message view's text at the moment confirm is tapped.
     */
    interface RightListener {
        fun onClick(content: String?)
    }

    interface LeftListener {
        fun onClick()
    }

}

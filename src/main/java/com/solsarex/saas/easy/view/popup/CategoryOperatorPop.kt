/*
 * A transparent popup that shows three actions (delete, rename, hide) below an anchor view and
 * reports the tapped one to a listener as index 0, 1 or 2, then closes. The init block inflates
 * the views before configuring the window, because the window setup reads those views. A release
 * outside the inner menu layout closes the popup. On API 24 and above, show() sizes the popup to
 * the space between the anchor and the bottom of the visible frame.
 */
package com.solsarex.saas.easy.view.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.solsarex.saas.easy.R

class CategoryOperatorPop(private val context: Context) : PopupWindow() {

    /**
     * Stays null until setOnClickListener is called; taps before that only close the popup.
     */
    private var listener: OnClickListener? = null
    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvDelete: TextView
    private lateinit var tvRename: TextView
    private lateinit var tvHide: TextView

    /**
     * initWidget must run first: setPopup reads the lateinit menuView and popupLayout, and the
     * reverse order would throw UninitializedPropertyAccessException.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_category_operator_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvDelete = menuView.findViewById(R.id.tv_delete)
        tvRename = menuView.findViewById(R.id.tv_rename)
        tvHide = menuView.findViewById(R.id.tv_hide)

        tvDelete.setOnClickListener {
            // 0 means delete, 1 rename and 2 hide; the listener tells the actions apart by these
            // indexes.
            listener?.OnClick(0)
            disMiss()
        }
        tvRename.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }
        tvHide.setOnClickListener {
            listener?.OnClick(2)
            disMiss()
        }
    }

    fun setHideState(isHide: Boolean, type: Int) {
        // isHide chooses between the "show" and "hide" wording; type 0 uses the category labels
        // and any other type uses the enable/disable pair, e.g. isHide=true with type=1 gives
        // "启用".
        tvHide.text = if (isHide) if(type == 0) "显示分类" else "启用" else if (type == 0) "隐藏分类" else "停用"
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setPopup() {
        //设置弹出窗体的View
        this.contentView = menuView
        //设置弹出窗体的宽
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = LinearLayout.LayoutParams.MATCH_PARENT
        //设置弹出窗体可点击
        this.isFocusable = true
        // 实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw)
        //menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                // These bounds are in menuView coordinates, the same frame as event.x/y. Despite
                // its name, height holds the top edge.
                val height = popupLayout.top
                val bottom = popupLayout.bottom
                val left = popupLayout.left
                val right = popupLayout.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss()
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the rest of the
                // gesture coming here, so the ACTION_UP check can run.
                return true
            }
        })
    }

    fun show(anchor: View) {
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)

            val activity = anchor.context as Activity
            val activityRect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(activityRect)
            // Replaces the MATCH_PARENT height with activity frame bottom minus rect.bottom.
            this.height = activityRect.bottom - rect.bottom

            this.showAsDropDown(anchor, 0, 0)
        } else {
            this.showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    fun disMiss() {
        if (isShowing) {
            this.dismiss()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun OnClick(state: Int)
    }
}

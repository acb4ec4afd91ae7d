/*
 * Bottom-anchored picker offering camera or gallery, which reports the choice to a Listener as
 * code 1 (take photo) or 2 (gallery); cancel reports nothing. The content is built inside show,
 * after super.show, so every call to show inflates a fresh view and reapplies the window settings.
 */
package com.solsarex.saas.easy.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solsarex.saas.easy.R

class SelectPicModeDialog(context: Context) : AlertDialog(context, R.style.BottomDialog) {

    private var mListener: Listener? = null

    init {
        // The title feature must be requested before any content view is set, so it is done at
        // construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    override fun show() {
        super.show()
        val view = layoutInflater.inflate(R.layout.dialog_select_pic_mode, null)
        val tvTake = view.findViewById<View>(R.id.tv_take_photo)   //拍照
        val tvGalley = view.findViewById<TextView>(R.id.tv_galley)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvTake.setOnClickListener {
            // Code 1 means take photo; the listener is optional and runs before dismiss.
            mListener?.onSelect(1)
            dismiss()
        }
        tvGalley.setOnClickListener {
            // Code 2 means gallery.
            mListener?.onSelect(2)
            dismiss()
        }
        tvCancel.setOnClickListener { dismiss() }

        setContentView(view)
        // These window settings come after setContentView and pin the dialog to the bottom at full
        // width and content height.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    interface Listener {
        fun onSelect(type: Int)
    }
}

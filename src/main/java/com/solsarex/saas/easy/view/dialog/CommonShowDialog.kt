/*
 * A promotional dialog that shows one of two banner images, chosen by a string type given through
 * setType before the view is built. Tapping the banner opens an in-app web page through H5Activity
 * with the stored token, then notifies the listener and closes. The close icon only notifies and
 * closes. The type and the listener live in plain fields, not in arguments.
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
import android.widget.ImageView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.UiUtils

/**
 * 推广弹窗（电子名片 / 电子签名）
 */
class CommonShowDialog : DialogFragment() {
    private var mListener: Listener? = null
    private var mType: String? = null

    companion object {
        fun newInstance(): CommonShowDialog {
            val fragment = CommonShowDialog()
            return fragment
        }
    }

    /**
     * Read only in initView, so it must be set before the view is created.
     */
    fun setType(type:String?){
        mType = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 53dp side insets on a full-screen transparent window frame the image.
            window.decorView.setPadding(UiUtils.dp2px(53f), 0, UiUtils.dp2px(53f), 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val view = inflater.inflate(R.layout.dialog_esign_ad, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val ivAd = view.findViewById<ImageView>(R.id.iv_ad)
        // Only "1" and "2" are handled; any other value, including null, keeps the layout's
        // default image, and a banner tap then does nothing beyond onNext and dismiss.
        when (mType) {
            "1" -> ivAd.setImageResource(R.mipmap.guolianlian_ad)
            "2" -> ivAd.setImageResource(R.mipmap.esign_ad)
        }
        ivAd.setOnClickListener {
            when (mType) {
                "1" -> {
                    // Records in preferences that this banner was opened, before the page
                    // launches.
                    SpUtils.put("guo_lian_lian", true)
                    // The token saved under "sp_token" is passed to H5Activity in a map under the
                    // key "token".
                    val token = SpUtils.getString("sp_token")
                    H5Activity.start(activity, R.style.AppBaseTheme, Constant.GUO_LIANLIAN, hashMapOf("token" to token), "电子名片就用果链链")
                }
                "2" -> {
                    val token = SpUtils.getString("sp_token")
                    H5Activity.start(context, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE, hashMapOf("token" to token), "电子签名服务")
                }
            }
            // Dismissals other than these two taps, such as a back press, skip onNext because no
            // onDismiss override calls it.
            mListener?.onNext()
            dismiss()
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            mListener?.onNext()
            dismiss()
        }
    }

    fun setListener(l: Listener?) {
        mListener = l
    }

    interface Listener {
        fun onNext()
    }

}

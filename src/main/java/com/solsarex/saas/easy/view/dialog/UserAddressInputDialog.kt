/*
 * Collects a shop name and an address in a dialog that cannot be cancelled, then reports them to a
 * RightListener along with province, city and town. The initial shop name and address come from
 * the arguments Bundle built by newInstance. Tapping the address opens MapLocationActivity. A
 * result delivered to onActivityResult overwrites the address text and stores the region names and
 * coordinates in fields. Confirm reads those fields, so the region values stay null unless a map
 * result arrived first.
 */
package com.solsarex.saas.easy.view.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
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
import com.solsarex.saas.easy.activity.setting.MapLocationActivity
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils

class UserAddressInputDialog : DialogFragment() {

    /**
     * Coordinates from the last map result, passed to MapLocationActivity.start on each address
     * tap; they are null until the first result.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    private var rightListener: RightListener?=null
    private lateinit var tvAddress: TextView
    /**
     * Region names are set only by onActivityResult and are forwarded unchanged on confirm.
     */
    private var provinceName: String? = null
    private var cityName: String? = null
    private var townName: String? = null
    var onClickListener : OnClickListener?= null
    interface RightListener {
        fun onClick(shopName: String?,provinceName:String?,cityName:String?,townName:String?,address:String?)
    }
    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }
    /**
     * Removes the title and makes the window full width with a transparent background so the
     * layout's own shape shows; the 40dp horizontal decor padding keeps it off the screen edges.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            var decorView = it.decorView
            decorView.setPadding(UiUtils.dp2px(40f), 5, UiUtils.dp2px(40f), 5)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_user_address_input_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        setCancelable(false)
        val et_shop_name = view.findViewById<EditText>(R.id.et_shop_name)
        tvAddress = view.findViewById<TextView>(R.id.tv_address)
        var bundle = arguments
        et_shop_name.setText(bundle?.getString("shopName"))
        // Puts the cursor after the prefilled name.
        et_shop_name.setSelection( et_shop_name.length())
        tvAddress.setText(bundle?.getString("address"))
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvAddress.setOnClickListener {
            MapLocationActivity.start(activity,latitude,longitude)
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Both the name and the address text must be non-empty; otherwise a short toast is
            // shown and the dialog stays open.
            if(et_shop_name.text.isNullOrEmpty()||tvAddress.text.isNullOrEmpty()) {
                ToastUtils.showShort("请填写相关数据")
                return@setOnClickListener
            }
            rightListener?.onClick(et_shop_name.text.toString(),provinceName,cityName,townName,tvAddress.text.toString())
            dismiss()

        }
    }


    /**
     * Ignores anything other than RESULT_OK with request code 4121 and non-null data. A matching
     * result replaces the address text and all five location fields, and each field becomes null
     * if its extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4121 -> {
                if (data != null) {
                    val province = data.getStringExtra("province")
                    val city = data.getStringExtra("city")
                    townName = data.getStringExtra("area")
                    val addressName = data.getStringExtra("address_name")
                    latitude = data.getStringExtra("lat")
                    longitude = data.getStringExtra("lng")

                    provinceName = province
                    cityName = city
                    tvAddress.setText(addressName)
                }

            }

        }

    }
    companion object {
        /**
         * The keys "shopName" and "address" must match the ones initView reads.
         */
        fun newInstance(shopName: String?,address:String?): UserAddressInputDialog {
            val args = Bundle()
            val fragment = UserAddressInputDialog()
            args.putString("shopName", shopName)
            args.putString("address", address)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs on every dismissal, whether from cancel, confirm or any other path.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        onClickListener?.onDismiss()
    }

    interface OnClickListener {
        fun onDismiss()
    }

}

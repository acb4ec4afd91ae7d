/*
 * Builds the user's profile screen. onInit looks up the toolbar and the content views, then
 * registers this fragment as the click listener for every menu entry. onLoad fills the screen from
 * two separate server requests and hides the "new" badges according to stored flags. onClick
 * routes each tapped entry to an activity, an in-app web page, a WeChat mini program or the
 * invite-code dialog. The lateinit views are assigned in onInit and written later in the getMine
 * callback, and the two badge flags written in onClick are read back in onLoad.
 */
package com.solsarex.saas.easy.activity.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CustomerManageActivity
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.activity.online_pay.ScanPayApplyActivity
import com.solsarex.saas.easy.activity.order.OrderListActivity
import com.solsarex.saas.easy.activity.product.ProductManagerActivity
import com.solsarex.saas.easy.activity.setting.PrintfSettingActivity
import com.solsarex.saas.easy.activity.setting.SettingActivity
import com.solsarex.saas.easy.activity.setting.UserSettingActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.base.fragment.ProgressFragment
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.WXUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.view.dialog.InputInviteCodeDialog

class PersonFragment : ProgressFragment(), View.OnClickListener {


    /**
     * ivAvatar, tvName and tvCompany are assigned only in onInit and filled in the getMine
     * callback; reading them before onInit has run throws UninitializedPropertyAccessException.
     */
    private lateinit var ivAvatar: ImageView

    private lateinit var tvName: TextView

    private lateinit var tvCompany: TextView

    /**
     * Returns a constant true, so whatever ProgressFragment decides from this check is always
     * satisfied for this screen.
     */
    override fun isLoadComplete(): Boolean {
        return true
    }

    /**
     * Constant true. The decision this feeds is made in ProgressFragment, so changing it changes
     * how that class treats this screen.
     */
    override fun isOpenResumeLoad(): Boolean {
        return true
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_person
    }

    /**
     * A null view returns early and leaves every lateinit field unset, so a later getMine result
     * would then throw.
     */
    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        if (view == null) return
        val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        val tvTitleLeft = view.findViewById<View>(R.id.toolbar_title_left) as ImageView
        val tvTitle = view.findViewById<View>(R.id.toolbar_title) as TextView
        val tvTitleRight = view.findViewById<View>(R.id.toolbar_tv_title_right) as TextView
        tvTitleRight.visibility = View.VISIBLE
        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_setting, 0)
        // The right title view becomes the settings button: it is made visible and given the gear
        // drawable in the right slot, since the argument order is left, top, right, bottom.
        tvTitleRight.setOnClickListener { SettingActivity.start(context) }

        ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
        tvName = view.findViewById<View>(R.id.tv_name) as TextView
        tvCompany = view.findViewById(R.id.tv_company)
        // Each id must exist in fragment_person with the cast type. Each also needs a matching
        // branch in onClick, or taps on it are silently ignored.
        view.findViewById<RelativeLayout>(R.id.rl_user_info).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_set_meal).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_product_manager).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_order_manager).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_customer_manager).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_accessories_mall).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_connect_printer).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_help_center).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_invite_code).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_customer_service).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_voucher_center).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_guolianlian).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.fl_close_signature_ad).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_signature_ad).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_open_online_pay).setOnClickListener(this)
        tvTitleLeft.visibility = View.GONE
        // context!! throws if the fragment is detached, so this setup only works while the
        // fragment is attached.
        toolbar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_2b))
        tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.color_white))
        tvTitle.text = "我的"
    }

    /**
     * getMine and the userInfo request run independently, so their results may arrive in either
     * order. The certification label and icon change only for a non-null, certified result;
     * otherwise the layout defaults stay.
     */
    override fun onLoad() {
        getMine()
        UserService.userInfo().observe(this, false) {
            if (it != null && it.isCertification()) {
                requireView().findViewById<TextView>(R.id.tv_certification_text).text = "已实名认证"
                requireView().findViewById<ImageView>(R.id.iv_certification_image).setImageResource(R.mipmap.icon_certification)
                requireView().findViewById<TextView>(R.id.tv_certification_text).setTextColor(Color.parseColor("#dcb98c"))
            }

        }
        // The flags are set to true in onClick when the voucher center or the 果链链 page is opened.
        // This code only hides the badges and never shows them again, so once a flag is set the
        // badge stays hidden on every later load.
        if (SpUtils.getBoolean("e_sign", false)) {
            requireView().findViewById<ImageView>(R.id.iv_new_fun_flag).visibility = View.GONE

        }
        if (SpUtils.getBoolean("guo_lian_lian", false)) {
            requireView().findViewById<ImageView>(R.id.iv_new_fun_flag_guo).visibility = View.GONE
        }
    }

    /**
     * Dispatches on the clicked view's id. A null view or an id with no branch matches nothing,
     * and the click does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_user_info -> {
                UserSettingActivity.start(context)
            }
            R.id.ll_set_meal -> {
                H5Activity.start(
                    context,
                    R.style.AppBaseTheme,
                    "https://www.vendor.example/produce.html", "升级套餐"
                )

            }
            R.id.tv_product_manager -> {
                ProductManagerActivity.start(context)
            }
            R.id.tv_order_manager -> {
                OrderListActivity.start(context)
            }
            R.id.tv_customer_manager -> {
                startActivity(Intent(context, CustomerManageActivity::class.java))
            }
            R.id.tv_accessories_mall -> {
                // 唤起微信小程序商品详情页
                WXUtils.wxLaunchMiniProgram(context, "gh_xxxxxxxxxxxx", "page/goods/detail?goods_id=260&order_type=1")
            }
            R.id.rl_connect_printer -> {
                // activity can be null when the fragment is detached; run is then skipped and
                // nothing is launched.
                activity?.run { PrintfSettingActivity.startActivity(this) }
            }
            R.id.ll_invite_code -> {
                // The confirm callback receives the entered code. On success it shows a toast,
                // dismisses the dialog and reruns getMine, so the invite-code entry is refreshed
                // from the server's new is_can_input_code value.
                val dialog = InputInviteCodeDialog()
                dialog.onClickConfirm = {
                    UserService.inputCode(it).observe(this) {
                        ToastUtils.show("已提交邀请码")
                        dialog.dismiss()
                        getMine()
                    }
                }
                dialog.show(childFragmentManager, "InputInviteCodeDialog")
            }
            R.id.ll_voucher_center -> {
                // The flag is stored before launching, so the voucher-center badge is already
                // hidden on the next onLoad.
                SpUtils.put("e_sign", true)
                startActivity(Intent(context, VoucherCenterActivity::class.java))
            }
            R.id.ll_guolianlian -> {
                SpUtils.put("guo_lian_lian", true)
                // The token header is read from "sp_token" at click time, so the page gets
                // whatever token is stored at that moment.
                H5Activity.start(
                    activity,
                    R.style.AppBaseTheme, Constant.GUO_LIANLIAN,
                    headers = hashMapOf("token" to SpUtils.getString("sp_token")),
                    title = "电子名片就用果链链"
                )
            }
            R.id.tv_help_center -> {
                H5Activity.start(
                    activity,
                    R.style.AppBaseTheme,
                    "http://api.vendor.example/agreement.html", "帮助中心"
                )
            }
            R.id.fl_close_signature_ad -> {
                // Hiding the ad only changes this view. Nothing is saved, so the ad appears again
                // whenever the layout is inflated anew.
                requireView().findViewById<RelativeLayout>(R.id.rl_signature_ad).visibility = View.GONE
            }
            R.id.iv_signature_ad -> {
                H5Activity.start(
                    context, R.style.AppBaseTheme,
                    Constant.SIGN_INTRODUCE,
                    headers = hashMapOf("token" to SpUtils.getString("sp_token")),
                    title = "电子签名服务"
                )
            }
            R.id.img_customer_service -> {
                H5Activity.start(
                    activity, R.style.AppBaseTheme, Constant.CUSTOMER_SERVICE_URL,
                    "在线客服"
                )
            }
            R.id.rl_open_online_pay -> {
                // Unlike the H5 entries, this passes the full set of headers from
                // HttpUtils.getHeadParams() rather than only the token.
                ScanPayApplyActivity.start(
                    activity,
                    Constant.ONLINE_PAY_APPLY_INTRODUCE_URL,
                    HttpUtils.getHeadParams(),
                    "扫码收银"
                )
            }
        }
    }

    /**
     * Public so it can be rerun, for example after an invite code is submitted. The avatar uses
     * the default image both while loading and when loading fails.
     */
    fun getMine() {
        UserService.mine().observe(this, false) {
            if (it != null) {
                ImageLoader.getInstance().load(it.img_url).errorId(R.mipmap.ic_default_avatar)
                    .placeholderId(R.mipmap.ic_default_avatar).into(ivAvatar)
                tvName.text = it.user_name
                tvCompany.text = it.company_name
                // Any value other than exactly "1", null included, disables the entry. A disabled
                // view no longer delivers clicks to onClick, its description turns grey and its
                // drawables are removed. Nothing here enables it again, so it stays disabled until
                // the view is recreated.
                if (it.is_can_input_code != "1") {
                    // 禁用邀请码入口
                    requireView().findViewById<LinearLayout>(R.id.ll_invite_code).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_invite_code_desc).setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.color_88
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tv_invite_code)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }

    private fun showLogoutDialog() {
        // The dialog is built with type 4 and no extra argument. Only its right button has a
        // listener, which opens LoginPsdActivity through startForInvalid with a null second
        // argument.
        val dialog = ConfirmCommonDialog.newInstance(4, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                LoginPsdActivity.startForInvalid(context, null)
            }
        })
        dialog.show(childFragmentManager, "logoutDialog")
    }

}

/*
 * Shows one owed-payment record, loaded by the id passed in the intent, and lets the user void it,
 * send the customer a signing SMS, or share it to WeChat. onCreate reads the extras and wires
 * every button, and onResume calls getData. getData redraws the screen and stores the result in
 * details, which the share and signing actions read later. When sending the signing SMS fails, the
 * server's error code picks the next step: showNotSignDialog, showBuyPackageDialog or a web page.
 * The adapter's images and the preview list are rebuilt from the same response, so their indexes
 * match.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.VerticalDividerItemDecoration
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.SelectAuthenticationActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.ShareOrderBean
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.ShareUtil
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import kotlinx.android.synthetic.main.activity_owned_order_details.*

import rx.bus.Bus

class OwedOrderDetailsActivity : BaseActivity() {

    /**
     * Record id from the "object_name" extra, used by getOwedDetail and revokeOwed; it is null if
     * the extra is missing.
     */
    private var id_2: String? = null
    /**
     * Read from "object_boolean" and defaults to true when that extra is absent. It only decides
     * whether the revoke row is shown.
     */
    private var canRevoke: Boolean = true
    /**
     * Set only inside the getData callback, so it stays null until the first load finishes.
     * Sharing and the SMS dialog read it at click time.
     */
    private var details: CustomerOwedDetails? = null
    private val adapter: ImageAdapter by lazy {
        ImageAdapter(this)
    }
    /**
     * Preview copy of the record's image URLs as LocalMedia. getData builds it in the same order
     * as the adapter's data, so an adapter index also points into this list.
     */
    private val list = mutableListOf<LocalMedia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owned_order_details)

        toolbar_title.text = "欠款详情"
        toolbar_back.setOnClickListener { finish() }
        toolbar_more.visibility = View.VISIBLE
        toolbar_more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_share_top), null)
        toolbar_more.setOnClickListener { showShareOrderDialog() }

        id_2 = intent.getStringExtra("object_name")
        canRevoke = intent.getBooleanExtra("object_boolean", true)

        rv_image.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_image.setHasFixedSize(true)
        rv_image.addItemDecoration(VerticalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(UiUtils.dp2px(10f))
                .build())
        rv_image.adapter = adapter
        // The gallery preview opens at the tapped index over list, which works because list and
        // the adapter hold the same images in the same order.
        adapter.setOnItemClickListener { adapter, view, index ->
            if (adapter.getItem(index) != null) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(index, list);
            }
        }

        // Voiding asks for confirmation first. On success it posts MODIFY_OWED_ORDER on the bus so
        // listeners can refresh, shows a toast and closes this screen.
        tv_revoke.setOnClickListener {
            val dialog = ConfirmCommonDialog.newInstance(2, null)
            dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    CustomerService.revokeOwed(id_2).observe(this@OwedOrderDetailsActivity) {
                        Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
                        ToastUtils.show("作废成功")
                        finish()
                    }
                }
            })
            dialog.show(supportFragmentManager, "revokeOwed")
        }

        // Set once here from the extra; later reloads never change it.
        rL_revoke.visibility = if (canRevoke) View.VISIBLE else View.GONE

        // The confirmation text is built when the button is tapped, so it uses whatever details
        // holds then, with a placeholder when the phone is unknown.
        tv_signature.setOnClickListener {
            val content = Html.fromHtml("是否确定发送短信至号码:<br><font size='36px'><b>${details?.phone
                    ?: "未知"}</b></font><br><br><font color='#888888' size='12px'>${details?.custom_name}</font>")
            val dialog = ConfirmCommonDialog.newInstance(11, null, content)
            dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    // This call sends details?.id, the id from the loaded record, not id_2.
                    SignService.sendOwedSignUrl(details?.id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onSucceed(t: Any?) {
                                    ToastUtils.show("发送短信成功")
                                    // Posts SEND_OWNER_ORDER_SIGN_MSG with the record id so other
                                    // listeners can react to the sent SMS.
                                    Bus.get().send(BusConstants.SEND_OWNER_ORDER_SIGN_MSG, details?.id)
                                }

                                override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                                    // Server error codes lead to the matching follow-up dialog or page
                                    when (code) {
                                        // Codes 114 and 115 share one dialog: 115 passes
                                        // isCustomer = true and 114 passes false. Any code other
                                        // than 114 to 117 gets no follow-up here.
                                        114,115 -> showNotSignDialog(code == 115)
                                        116 -> showBuyPackageDialog()
                                        // Opens the signing introduction page and passes the
                                        // stored "sp_token" as the token parameter.
                                        117 -> H5Activity.start(this@OwedOrderDetailsActivity, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE, hashMapOf(Pair("token", SpUtils.getString("sp_token"))), "电子签名服务")
                                    }
                                }

                                override fun showToast(): Boolean {
                                    return true
                                }
                            })
                }
            })

            dialog.show(supportFragmentManager, "send_msg")
        }

    }

    /**
     * The record reloads on every resume, so the screen shows the new state after the user comes
     * back from authentication, signing or purchase pages.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        CustomerService.getOwedDetail(id_2).observe(this) {
            // The branches are checked in order. A signed record with a non-empty sign_url shows
            // the signature image. Otherwise a received_state of "2" hides the sign button, and
            // anything else shows it. For example, isSign() true with an empty sign_url falls
            // through to the received_state check.
            when {
                it?.isSign() == true && !it.sign_url.isNullOrEmpty() -> {
                    tv_signature.visibility = View.GONE
                    ll_customer_signature.visibility = View.VISIBLE
                    iv_customer_signature.visibility = View.VISIBLE
                    ImageLoader.getInstance().load(it.sign_url).into(iv_customer_signature)
                }
                ("2" == it?.received_state) -> {
                    tv_signature.visibility = View.GONE
                }
                else -> {
                    tv_signature.visibility = View.VISIBLE
                }
            }

            // Stored after the signature branch, so later clicks use this response.
            details = it
            tv_customer_name.text = it?.custom_name
            tv_amount.text = it?.amount.toNumber()
            tv_tdate.text = it?.date
            // An empty or null note shows a placeholder instead of a blank field.
            tv_note.text = if (it?.note.isNullOrEmpty()) "无" else it?.note
            tv_create_time.text = it?.create_time
            val images = it?.images
            // Null images leave ll_images, the adapter and the preview list as they were. An empty
            // list hides the image row and clears the preview list.
            if (images != null) {
                if (images.isEmpty()) {
                    ll_images.visibility = View.GONE
                } else {
                    ll_images.visibility = View.VISIBLE
                    adapter.setNewData(images)
                }
                // The preview list mirrors the latest images only
                list.clear()
            }
            // Rebuilds the preview list in adapter order. For example, three images give list
            // indexes 0 to 2, matching the adapter positions.
            images?.forEach {
                val image = LocalMedia()
                image.path = it.url
                list.add(image)
            }
        }
    }

    /**
     * isCustomer is true for code 115, which leads to choosing how the customer authenticates. It
     * is false for code 114, which opens SelectAuthenticationActivity and passes a return link in
     * "intent_object_data".
     */
    fun showNotSignDialog(isCustomer: Boolean) {
        val dialog = ConfirmCommonDialog.newInstance(if (isCustomer) 9 else 10, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isCustomer) {
                    showCustomerNeedSignTypeDialog()
                } else {
                    val intent = Intent(this@OwedOrderDetailsActivity, SelectAuthenticationActivity::class.java)
                    intent.putExtra("intent_object_data", "exampleapp://activity:8800/OwedOrderDetails")
                    startActivity(intent)
                }
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * Offers two options in a bottom sheet. Both build GetCertAddressParams with
     * details?.custom_id, the same redirect link and user_type "2". Option 0 sets auth_type "1"
     * and, after a confirmation, sends an SMS. Option 1 sets auth_type "2" and opens the returned
     * short_url.
     */
    private fun showCustomerNeedSignTypeDialog() {
        val commonBottomSelectDialog = CommonBottomSelectDialog<String>()
        val adapter = CollectionAdapter()
        commonBottomSelectDialog.adapter = adapter
        // The sheet is shown before its two entries are added; the adapter fills it afterwards.
        commonBottomSelectDialog.show(supportFragmentManager, "commonBottomSelectDialog")

        adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
        adapter.setOnItemClickListener { _, _, position ->
            commonBottomSelectDialog.dismiss()

            val params = GetCertAddressParams()
            params.custom_id = details?.custom_id
            params.redirect_url = "exampleapp://activity:8800/OwedOrderDetails"
            params.user_type = "2"

            when (position) {
                0 -> {
                    val confirmCommonDialog = ConfirmCommonDialog.newInstance(5, null)
                    confirmCommonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                        override fun onClick() {
                            params.auth_type = "1"
                            SignService.getCertAddress(params).observe(this@OwedOrderDetailsActivity) {
                                ToastUtils.show("发送短信成功")
                            }
                        }
                    })
                    confirmCommonDialog.show(supportFragmentManager, "send_msg")
                }
                1 -> {
                    params.auth_type = "2"
                    // The URL opens in an external viewer through an ACTION_VIEW intent, and this
                    // activity then finishes, so the user does not come back to this screen.
                    val openUrl: (url: String) -> Unit = { url ->
                        val intent = Intent()
                        val content_url = Uri.parse(url)
                        intent.action = "android.intent.action.VIEW"
                        intent.data = content_url
                        startActivity(intent)
                        finish()
                    }

                    SignService.getCertAddress(params).observe(this) {
                        it?.apply {
                            // Nothing happens when the response or its short_url is null.
                            short_url?.let { it1 ->
                                openUrl(it1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown for error code 116. Confirming opens VoucherCenterActivity.
     */
    fun showBuyPackageDialog() {
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@OwedOrderDetailsActivity, VoucherCenterActivity::class.java))
            }
        })

        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    private fun showShareOrderDialog() {
        // Sharing needs the loaded record for its amount, title and URL, so the dialog is not
        // shown before getData has stored details.
        if (details == null) return

        DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)))
                .setGravity(android.view.Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    var shareOrderBean = ShareOrderBean().apply {
                        content = "本单欠款：" + NumberUtils.toStringDecimal(details?.amount.toNumber())
                        title = details?.custom_name + "的欠款单"
                        url = details?.share_url
                    }
                    when (view.id) {
                        R.id.tv_wx_friend -> {
                            // The two WeChat targets differ only in platformName. Both pass "3" to
                            // ShareUtil.share and then dismiss the dialog.
                            shareOrderBean.platformName = Wechat.NAME
                            ShareUtil.share(this@OwedOrderDetailsActivity, shareOrderBean, "3")
                            dialog.dismiss()
                        }
                        R.id.tv_wx_circle -> {
                            shareOrderBean.platformName = WechatMoments.NAME
                            ShareUtil.share(this@OwedOrderDetailsActivity, shareOrderBean, "3")
                            dialog.dismiss()
                        }
                        R.id.tv_cancel -> {
                            dialog.dismiss()
                        }
                    }
                }
                .create().show()
    }

}

/*
 * Shows the user's electronic-signature package balance and a two-column grid of recharge
 * packages, and runs the recharge flow. Choosing a package sets its checked flag in the adapter;
 * the recharge button then either creates a free order or opens a bottom dialog to choose WeChat
 * Pay or Alipay. The order is stored in payInfo, and a QUERY_PAY_RESULT bus event triggers a
 * server query that opens the result page once a paid amount comes back. Each onResume reloads the
 * balance and the package list, then redraws the header views.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.bean.recharges.PayInfoBean
import com.solsarex.saas.easy.bean.recharges.RechargePackageBean
import com.solsarex.saas.easy.bean.recharges.UserPackageBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.setActivityImmersion
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.RxBus
import com.solsarex.saas.easy.utils.ALiPayUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.WXUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.dialog.BottomDialog

import kotlinx.android.synthetic.main.activity_voucher_center.*
import kotlinx.android.synthetic.main.dialog_pay_type.view.*

import rx.bus.Bus

/**凭证中心
 *
 */
class VoucherCenterActivity : BaseActivity() {

    /**
     * Lazy, so it is built on first use; the click handlers, recharge() and getData() all read the
     * same instance, and its checked flags are the only record of which package is chosen.
     */
    val adapter by lazy { RechargePackageAdapter(this) }

    //支付方式,1为支付宝,2为微信
    private var payTypeViewId : Int? = null
    //支付的订单信息
    var payInfo : PayInfoBean? = null
    //用户电子签名凭证套餐剩余数量
    private var userPackageBean : UserPackageBean? = null

    /**
     * The bus subscription is set up here, once per activity, so QUERY_PAY_RESULT events sent
     * later by the free-order path or the Alipay callback are handled here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActivityImmersion()
        setContentView(R.layout.activity_voucher_center)


        // The immersive mode set above lets content draw under the status bar, so the title is
        // pushed down by the status bar height; this is skipped if the params are not
        // ConstraintLayout.LayoutParams.
        tv_title.layoutParams.apply {
            if(this is ConstraintLayout.LayoutParams){
                this.setMargins(0,UiUtils.getStatusBarHeight(),0,0)
            }
        }

        //返回键图标点击事件
        iv_back.setOnClickListener {
            finish()
        }

        //电子签名服务介绍点击事件
        iv_more.setOnClickListener {

            // The saved login token and an intent_object_data value go to the web page as a
            // parameter map.
            H5Activity.start(this,R.style.AppBaseTheme,Constant.SIGN_INTRODUCE, hashMapOf("token" to  SpUtils.getString("sp_token"),"intent_object_data" to "0"),"电子签名服务")
        }



        //未认证点击事件
        tv_state.setOnClickListener {
            // The extra tells SelectAuthenticationActivity where to return when certification
            // ends; onResume then redraws tv_state with the new status.
            val intent = Intent(this@VoucherCenterActivity, SelectAuthenticationActivity::class.java)
            intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/voucherCenter")
            startActivity(intent)
        }

        //充值记录点击事件
        tv_recharge_record.setOnClickListener {
            startActivity(Intent(this, RechargeRecordActivity::class.java))
        }

        //使用记录点击事件
        tv_used_record.setOnClickListener {

            startActivity(Intent(this, PackageUseRecordActivity::class.java))

        }

        //充值点击事件
        tv_recharge.setOnClickListener {

            //获取套餐bean对象
            val bean = adapter.data.firstOrNull { recharge ->
                (recharge as RechargePackageBean).checked
            }


            // The bean is null when no package has been selected, including when the list is still
            // empty before getData() returns.
            if(bean == null){//需要选择套餐

                ToastUtils.setGravity(Gravity.CENTER, -1, -1)
                ToastUtils.showCustomLong(R.layout.layout_recharge_package_toast)

            }else{//如果选中套餐了

                //根据是否可以体验,来发起不同请求
                if(bean.experience)
                    //体验版获取支付订单相关信息的接口
                    SignService.saveOrderFree(bean.id)
                            .observe(this@VoucherCenterActivity) { rechargeRecordBean ->
                                if (rechargeRecordBean!=null){
                                    //新建一个支付订单信息bean,相关订单信息,跳转到支付结果页面时,用到
                                    val payInfoBean = PayInfoBean()
                                    // payInfo must be set before the event is sent, because the
                                    // bus subscriber reads pay_id and order_id from this field
                                    // rather than from the event.
                                    payInfo = payInfoBean
                                    payInfoBean.order_id = rechargeRecordBean.order_id
                                    payInfoBean.pay_id = rechargeRecordBean.pay_id
                                    //发送支付结果查询事件
                                    Bus.get().send(BusConstants.QUERY_PAY_RESULT)

                                }
                            }
                else
                    showRechargeDialog(bean)//弹出支付方式dialog
            }
        }

        //充值说明点击事件
        tv_recharge_explain.setOnClickListener {
            nsv_content.fullScroll(View.FOCUS_DOWN)
        }

        // Two columns; both dividers are transparent and 10dp, so they only add spacing between
        // cells.
        rv_recharge_data.layoutManager = GridLayoutManager(this, 2)
        //设置每一列 左右之间的分割线
        rv_recharge_data.addItemDecoration(
                VerticalDividerItemDecoration.Builder(this)
                        .color(ContextCompat.getColor(this, R.color.transparent))
                        .size(UiUtils.dp2px(10f))
                        .showLastDivider()
                        .build())
        //设置每一行 上下之间的分割线
        rv_recharge_data.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .color(ContextCompat.getColor(this, R.color.transparent))
                        .size(UiUtils.dp2px(10f))
                        .showLastDivider()
                        .build())
        //设置适配器
        rv_recharge_data.adapter = adapter
        // Keeps at most one package checked: every RechargePackageBean is cleared first, then only
        // the tapped one is set.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            when (data) {
                is RechargePackageBean -> {
                    //套餐点击事件
                    val recharge = data
                    //将所有的套餐选中状态取消
                    for (i in adapter.data) {
                        if (i is RechargePackageBean) {
                            i.checked = false
                        }
                    }
                    //将点中的套餐选中状态改成选中
                    recharge.checked = true
                    // A full refresh is used because any row's checked state may have changed, not
                    // just the tapped one.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        //设置昵称
        tv_name.text = SpUtils.getString("sp_name")
        //设置电话
        tv_phone.text = SpUtils.getString("sp_phone")

        //支付结果查询(外联)
        Bus.get().with(this).take(BusConstants.QUERY_PAY_RESULT)
                .subscribe {
                    // Both ids come from the last stored order; if no order has been stored yet,
                    // both are null and go to queryPay as null.
                    val payId = payInfo?.pay_id
                    val orderId = payInfo?.order_id
                    SignService.queryPay(payId, orderId).observe(this@VoucherCenterActivity) { rechargeRecordBean ->
                        if(rechargeRecordBean != null){
                            // A non-empty pay_amount is taken as a successful payment; a non-null
                            // result with no amount shows nothing.
                            if(!rechargeRecordBean.pay_amount.isNullOrEmpty()) {
                                //支付成功,跳转支付结果页面
                                val intent = Intent(this@VoucherCenterActivity, RechargeResultActivity::class.java)
                                //将支付完成后的订单信息,传给充值结果页面
                                intent.putExtra("object_name", rechargeRecordBean)
                                startActivity(intent)
                            }
                        }else{
                            // Only a null result from queryPay shows this toast, which points the
                            // user to the recharge record page.
                            com.solsarex.saas.easy.utils.ToastUtils.show("充值结果查询汇中,请到充值记录页面查询结果")
                        }
                    }
                }

        //用户头像图片填充
        val avatar = SpUtils.getString("sp_avatar")
        // shape(1) is passed to ImageLoader with the avatar; if the stored avatar is null, nothing
        // is loaded.
        avatar?.let {
            ImageLoader.getInstance().with(this).load(it).shape(1).into(iv_avatar)
        }
    }

    //弹出支付dialog
    fun showRechargeDialog(bean: RechargePackageBean){

        val dialog = BottomDialog(this@VoucherCenterActivity, true, true)
        val root = layoutInflater.inflate(R.layout.dialog_pay_type, null, false)
        dialog.setView(root)

        root.img_close.setOnClickListener {
            dialog.dismiss()
        }
        // Only the currency sign at index 0 is drawn at half size, so a price of 99 shows "¥99"
        // with the span over [0, 1) and "99" at full size.
        root.tv_recharge_money.text = SpannableString("¥${bean.price}")
                .apply {
                    setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }

        //选中微信
        payTypeViewId = 2
        // Each time the dialog opens, WeChat is selected again by default, so payTypeViewId is
        // never null once the dialog has been shown.
        root.img_selct_wx.setImageResource(R.mipmap.ic_printer_selected)
        root.img_selct_ali.setImageResource(R.mipmap.ic_printer_un_select)
        root.ll_wx.setOnClickListener {
            payTypeViewId = 2
            root.img_selct_wx.setImageResource(R.mipmap.ic_printer_selected)
            root.img_selct_ali.setImageResource(R.mipmap.ic_printer_un_select)
        }
        root.ll_ali.setOnClickListener {
            payTypeViewId = 1
            root.img_selct_wx.setImageResource(R.mipmap.ic_printer_un_select)
            root.img_selct_ali.setImageResource(R.mipmap.ic_printer_selected)
        }
        // The dialog is closed before ordering; recharge() looks up the checked package in the
        // adapter again rather than using the bean passed to this dialog.
        root.tv_recharge.setOnClickListener {
            dialog.dismiss()
            recharge()
        }

        dialog.show()
    }

    //支付相关
    private fun recharge() {
        //获取套餐bean对象
        val bean = adapter.data.firstOrNull { recharge ->
            (recharge as RechargePackageBean).checked
        }

        // If no package is checked, the whole block is skipped and nothing is shown.
        bean?.let {

            //获取支付方式,1为支付宝,2为微信
            val method = when (payTypeViewId) {
                2 -> "2"
                1 -> "1"
                else -> ""
            }

            // The method is empty only if payTypeViewId is neither 1 nor 2, for example null when
            // recharge() runs without the dialog having set it.
            if (method.isEmpty()) {

                ToastUtils.setGravity(Gravity.CENTER, -1, -1)
                ToastUtils.showCustomLong(R.layout.layout_recharge_package_toast_pay_type)

            } else {

                // The returned order is saved in the field before payment starts, so the later
                // result query can read its pay_id and order_id.
                SignService.saveOrder(bean.id, method)
                        .observe(this@VoucherCenterActivity) { payInfo ->

                            this@VoucherCenterActivity.payInfo = payInfo

                            // Any method other than "2" goes to Alipay, which here can only be
                            // "1".
                            if (method == "2") wxPay(payInfo) else aliPay(payInfo)

                        }

            }

        }
    }

    //微信充值
    fun wxPay(payInfo: PayInfoBean?) {

        // Every field of wx_pay_data is passed as-is; if payInfo or wx_pay_data is null, every
        // argument is null.
        WXUtils.launchWeChatPay(payInfo?.wx_pay_data?.appid, payInfo?.wx_pay_data?.partnerid, payInfo?.wx_pay_data?.prepayid, payInfo?.wx_pay_data?.noncestr, payInfo?.wx_pay_data?.timestamp, payInfo?.wx_pay_data?.package_value, payInfo?.wx_pay_data?.sign, null)
    }

    //支付宝充值
    fun aliPay(payInfo: PayInfoBean?) {

        // ali_pay_data is passed as a whole to ALiPayUtils, whose callback sends the same query
        // event that the free-order path sends.
        val pay = payInfo?.ali_pay_data

        // A null or empty payload stops the flow with a toast, so Alipay is not started.
        if (pay.isNullOrEmpty())
            com.solsarex.saas.easy.utils.ToastUtils.show("订单信息有误,请重试")
        else
            ALiPayUtils.launchALiPay(this@VoucherCenterActivity, pay) {
                //发送支付结果查询事件
                Bus.get().send(BusConstants.QUERY_PAY_RESULT)

            }
    }

    /**
     * Reloading here refreshes the balance and certification state after returning from
     * certification, payment or the result page.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * The three requests run one after another through flatMap: the first stores userPackageBean,
     * the second's result is not used in the chain, and only the service list reaches observe.
     */
    private fun getData() {
        //先查询用户签名套餐剩余数量,再查询用户信息,然后查询签名套餐列表,最后再 设置 View的内容
        SignService.getUserSignNum().flatMap {
                    userPackageBean = it.data

                    //查询完签名套餐后,查询用户信息
                    UserService.userInfo()
                }
                .flatMap {
                    SignService.getServiceList()
                }.observe(this@VoucherCenterActivity) { bean ->

                    adapter.data.clear()
                    bean?.let {
                            it.list?.let { list -> adapter.addData(list) }
                    }

                    adapter.notifyDataSetChanged()
                    // setData() runs after the chain, so userPackageBean is already set from the
                    // first request when the counts are drawn.
                    setData()
                }
    }

    /**
     * 设置最新的 View
     */
    @SuppressLint("SetTextI18n")
    private fun setData() {
        //如果未实名认证则显示文字"未认证",点击时会进入 实名认证流程
        //如果已经实名认证则显示文字"已认证",点击时按钮锁死,不可再点击
        val isCertification = SpUtils.get("sp_user_info", UserBean::class.java, UserBean()).isCertification()
        // Certification is read from the user object saved in SpUtils, with a default UserBean if
        // none is stored; once certified, the label is disabled so it can no longer open the
        // certification flow.
        if (isCertification) {
            tv_state.isEnabled = false
            tv_state.text = "已认证"
            tv_state.setTextColor(ContextCompat.getColor(this@VoucherCenterActivity, R.color.color_e8c57c))
            tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this@VoucherCenterActivity, R.mipmap.icon_certification), null, null, null)
        } else {
            tv_state.text = "未认证"
        }
        tv_state.visibility = View.VISIBLE
        //剩余电子签名数量和客户实名认证数量
        tv_number_remaining.text = "剩余数量: 电子签名x${userPackageBean?.remaining_sign_num.toNumber()}、客户实名认证x${userPackageBean?.remaining_certification_num.toNumber()}"
    }


}

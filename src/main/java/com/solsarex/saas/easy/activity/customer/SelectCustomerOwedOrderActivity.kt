/*
 * Shows a customer's owed orders as a checkable, paged list, then either requests a share link for
 * the picked orders or passes them on to payment collection. onCreate reads the mode and customer
 * from the intent, wires the list, the select-all box and the buttons, and loads the first page.
 * The selection lives in the isChecked flags of the beans in customerOwnedDetailsList, which the
 * adapter also holds. After every change, selectedOrder recounts the checked beans and refreshes
 * the count and total labels. In share mode, the share button fetches a URL and
 * showShareOrderDialog offers the WeChat targets.
 */
package com.solsarex.saas.easy.activity.customer

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ShareOrderBean
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.CustomerReceiptOrderParams
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderListParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.ShareUtil
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_select_customer_owed_order.*
import rx.bus.Bus
import android.support.v7.widget.LinearLayoutManager

/**
 * Description： 选择客户欠款单页面
 */
class SelectCustomerOwedOrderActivity : BaseActivity() {
    companion object {
        /**
         * Mode values read from the "object_name" extra; share mode shows only the share button,
         * while collection mode shows the confirm button, count and total.
         */
        const val TYPE_SHARE = 0
        const val TYPE_COLLECTION = 1
    }

    var customer: CustomerInfo? = null

    /**
     * An item offset rather than a page number: it is reset to 0 on a reload and advanced by the
     * number of items received, so two full pages of 20 leave it at 40.
     */
    private var debtPage: Int = 0

    private var type: Int = 0
    val isShare get() = type == TYPE_SHARE

    private val customerOwnedOrderAdapter: CustomerOwedAdapter by lazy { CustomerOwedAdapter(this, true) }

    /**
     * Holds the same bean objects the adapter shows, since the adapter gets a copied list of the
     * same elements; toggling a bean in the adapter callback therefore changes what this list
     * reports.
     */
    val customerOwnedDetailsList = mutableListOf<CustomerOwedDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_customer_owed_order)
        // A missing extra falls back to share mode.
        type = intent.getIntExtra("object_name", TYPE_SHARE)
        customer = intent.getSerializableExtra(CustomerInfo::class.java.simpleName) as? CustomerInfo
        toolbar_title.text = "选择欠款单"
        toolbar_back.setOnClickListener {
            finish()
        }
        rv_data.normalSetting(LinearLayoutManager(this), customerOwnedOrderAdapter)
        rv_data.setDefaultOnRefreshListener {
            getList(true, false)
        }
        rv_data.setOnLoadMoreListener { _, _ ->
            getList(false, false)
        }
        // The checkbox has already toggled itself when this runs, so its new state is copied onto
        // every loaded bean.
        cb_all.setOnClickListener {
            // 全选或全不选
            for (bean in customerOwnedDetailsList) {
                bean.isChecked = cb_all.isChecked
            }
            customerOwnedOrderAdapter.notifyDataSetChanged()
            selectedOrder(customerOwnedDetailsList)
        }

        tv_confirm.setOnClickListener {
            val selectedList = customerOwnedDetailsList.filter { it.isChecked }
            if (selectedList.isEmpty()) {
                ToastUtils.show("请选择单据")
            } else {

                val from = CustomerReceiptParams()
                from.receipt_type = "1"
                // selectedOrder both refreshes the labels and returns the summed owed amount of
                // the checked orders as a string.
                from.ownd_amount = selectedOrder(customerOwnedDetailsList)
                from.custom_id = customer?.custom_id
                from.custom_name = customer?.name
                from.order_list = selectedList.map {
                    CustomerReceiptOrderParams().apply {
                        order_id = it.order_id
                        order_type = it.order_type
                    }
                }.toMutableList()
                CollectMoneyActivity.startActivity(this, from)
            }
        }
        tv_share.setOnClickListener {
            // 分享
            val selectedList = customerOwnedDetailsList.filter { it.isChecked }
            if (selectedList.isEmpty()) {
                ToastUtils.show("请选择单据")
            } else {
                val customerShareOrderParams = CustomerShareOrderParams().apply {
                    custom_id = customer?.custom_id
                    receipt_type = "1"
                    order_list = selectedList.map {
                        CustomerShareOrderListParams().apply {
                            order_id = it.order_id
                            order_type = it.order_type
                        }
                    }.toMutableList()
                }
                // The response may be null, in which case the dialog is opened with a null URL.
                CustomerService.getCustomReceiptShare(customerShareOrderParams).observe(
                    activity = this@SelectCustomerOwedOrderActivity
                ) { result ->
                    showShareOrderDialog(result?.share_url)
                }
            }
        }

        // A MODIFY_OWED_ORDER event reloads from offset 0 without a loading indicator, and clears
        // any current selection.
        Bus.get().with(this).take(BusConstants.MODIFY_OWED_ORDER)
                .subscribe { getList(true, false) }

        customerOwnedOrderAdapter.onItemClickListener = { bean ->
            // 单选
            bean.isChecked = !bean.isChecked
            customerOwnedDetailsList.firstOrNull { !it.isChecked }.let {
                if (it != null) {
                    cb_all.isChecked = false
                } else {
                    cb_all.isChecked = true
                }
            }
            customerOwnedOrderAdapter.notifyDataSetChanged()
            selectedOrder(customerOwnedDetailsList)
        }

        // The visibility of the share and collection controls is set once here from the mode.
        tv_share.visibility = if (isShare) View.VISIBLE else View.GONE
        tv_confirm.visibility = if (isShare) View.GONE else View.VISIBLE
        tv_amount.visibility = if (isShare) View.GONE else View.VISIBLE
        tv_count.visibility = if (isShare) View.GONE else View.VISIBLE

        // Shows zero counts before any data arrives.
        selectedOrder(null)
        getList(true, true)
    }

    /**
     * With clear set, fetching restarts at offset 0; otherwise it continues from debtPage.
     */
    private fun getList(clear: Boolean, isShowLoading: Boolean) {
        if (clear) {
            debtPage = 0
        }
        CustomerService.getCustomOwedDetail(customer?.custom_id, debtPage)
                .observe(this, isShowLoading) { result ->
                    if (clear) {
                        // Old items are dropped only when the response arrives, so the previous
                        // list stays visible during the reload; select-all and the labels are
                        // reset with it.
                        customerOwnedDetailsList.clear()
                        cb_all.isChecked = false
                        selectedOrder(customerOwnedDetailsList)
                    }

                    result?.list?.let {
                        customerOwnedDetailsList.addAll(it)
                    }
                    customerOwnedOrderAdapter.addAll(result?.list?.toMutableList(), clear)
                    rv_data.setRefreshing(false)
                    // A page of 20 or more keeps load-more enabled, so a final page of exactly 20
                    // leads to one more request that returns nothing and then disables it.
                    if ((result?.list?.size ?: 0) >= 20) {
                        rv_data.reenableLoadmore()
                    } else {
                        rv_data.disableLoadmore()
                    }
                    debtPage += result?.list?.size ?: 0
                    // The empty view depends on the adapter's list, not on the latest response, so
                    // an empty later page keeps the existing rows.
                    if (customerOwnedOrderAdapter.list.isNullOrEmpty()) {
                        //  无数据
                        rv_data.showEmptyView()
                    } else {
                        rv_data.hideEmptyView()
                    }
                }
    }

    /**
     * Builds a bottom sheet from dialog_share_select; every share target sends the same title,
     * content and URL and differs only in platformName.
     */
    internal fun showShareOrderDialog(shareUrl: String?) {
        val personView = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
        val viewHolder = ViewHolder(personView)
        DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    val shareOrderBean = ShareOrderBean()
                    // The title uses the company name stored in preferences and the customer name;
                    // the content stamps the current date from TimeUtil.
                    shareOrderBean.title = "${SpUtils.getString("sp_company")}-${customer?.name}的对账单"
                    shareOrderBean.content = "${customer?.name}您有一份欠款单,请点击查看详情。(${TimeUtil.getDate()})"
                    shareOrderBean.url = shareUrl
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            // 微信朋友圈
                            shareOrderBean.platformName = WechatMoments.NAME
                            ShareUtil.share(this@SelectCustomerOwedOrderActivity, shareOrderBean, "2")
                            dialog.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            // 微信好友
                            shareOrderBean.platformName = Wechat.NAME
                            ShareUtil.share(this@SelectCustomerOwedOrderActivity, shareOrderBean, "2")
                            dialog.dismiss()
                        }
                        R.id.tv_cancel -> {
                            // 取消
                            dialog.dismiss()
                        }
                    }
                }
                .create()
                .show()
    }

    /**
     * Adds the owed_amount of each checked order through BigDecimalUtils, starting from "0" and
     * keeping the running total as a string. For example, checked amounts 12.5 and 7.5 give a
     * count of 2 and their sum as the total. A null list leaves "0" and 0.
     */
    private fun selectedOrder(list: List<CustomerOwedDetails>?): String {
        var salePrice = "0"
        var saleNumber = 0
        list?.onEach {
            if (it.isChecked) {
                salePrice = BigDecimalUtils.add(it.owed_amount, salePrice).toString()
                saleNumber += 1
            }
        }
        // Both labels are HTML so that the number and the amount render in the accent colour.
        tv_count.text = Html.fromHtml("已选<font color='#ed5138'>$saleNumber</font>单")
        tv_amount.text = Html.fromHtml("合计<font color='#ed5138' size='34px'>\u00a5$salePrice</font>")
        return salePrice
    }
}

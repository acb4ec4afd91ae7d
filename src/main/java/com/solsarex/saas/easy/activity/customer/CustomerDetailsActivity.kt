/*
 * Shows one customer's details, with two switchable lists: outstanding owed orders and past
 * receipts. Each list loads from the server in offset-based pages of up to 20. Most reloads first
 * fetch the customer's details, render them through setCustomerInfoData, and then request a list
 * page. customerInfo is shared by every request and is replaced whenever fresh details arrive.
 * debtPage and collectionPage hold how many rows each list already has: they reset to 0 before a
 * fresh load and grow by the size of each page received.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.bean.customer.CustomerReceipt
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.setActivityImmersion
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import kotlinx.android.synthetic.main.activity_customer_details.*

import rx.bus.Bus

/**
 * The customer arrives as a serialized extra or, for a deep link, only as an id. Bus events,
 * returned activity results and onResume can each trigger a refresh.
 */
class CustomerDetailsActivity : BaseActivity() {

    /**
     * Created on first use so the adapter binds to this activity. Its list also decides whether
     * the collection button does anything.
     */
    private val customerOwnedAdapter by lazy { CustomerOwedAdapter(this) }
    private val customerReciveAdapter by lazy { CustomerReceiverNewAdapter(this) }
    /**
     * Row offset into the owed list, not a page number. After a first page of 20 rows it is 20, so
     * the next load-more asks from offset 20.
     */
    private var debtPage = 0
    /**
     * Row offset into the receipt list, kept the same way as debtPage.
     */
    private var collectionPage = 0
    var customerInfo: CustomerInfo? = null
    /**
     * Set only after the edit screen returns successfully. It makes the back button hand the
     * edited customer back to the caller.
     */
    private var isEditCustomer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityImmersion(this)
        setContentView(R.layout.activity_customer_details)

        // The layout is immersive, so the title is pushed below the status bar and a background
        // view is sized to cover it.
        tv_title.layoutParams?.apply {
            (this as? ConstraintLayout.LayoutParams)?.setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
        }

        status_bar_bg.layoutParams?.apply {
            (this as? ConstraintLayout.LayoutParams)?.height = UiUtils.getStatusBarHeight()
        }

        // May be null when the activity is opened from the certification deep link. In that case
        // the intent.data branch below supplies an object holding only the id.
        customerInfo = intent.getSerializableExtra("object_name") as? CustomerInfo

        tv_customer_name.setOnClickListener {
            val intent = Intent(this, EditOrAddCustomerActivity::class.java)
            intent.putExtra("object_name", customerInfo)
            // Request code 2 is matched in onActivityResult, which copies the edited name, phone
            // and state back into customerInfo.
            startActivityForResult(intent, 2)
        }
        iv_back.setOnClickListener {
            // The result is set only when the back view is tapped after an edit. Otherwise the
            // activity finishes with no result.
            if (isEditCustomer) {
                val intent = Intent()
                intent.putExtra("object_name", customerInfo)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        tv_collection.setOnClickListener {
            // Collecting does nothing while no owed rows are loaded, so the picker never opens for
            // a customer with an empty owed list.
            if (customerOwnedAdapter.list.isNullOrEmpty()) {
                return@setOnClickListener
            }

            val dialog = CommonBottomSelectDialog<String>()
            val adapter = CollectionAdapter()
            dialog.adapter = adapter
            dialog.show(supportFragmentManager, "commonBottomSelectDialog")

            adapter.addData(arrayListOf("按单收款", "按金额收款"))

            adapter.setOnItemClickListener { _, _, i ->
                dialog.dismiss()
                // Item 0 collects by picking orders on a selection screen opened in collection
                // mode. Item 1 collects by amount, passing the whole owed amount with receipt_type
                // "2".
                when (i) {
                    0 -> {
                        val intent = Intent(this, SelectCustomerOwedOrderActivity::class.java)
                        intent.putExtra("object_name", SelectCustomerOwedOrderActivity.TYPE_COLLECTION)
                        intent.putExtra(CustomerInfo::class.java.simpleName, customerInfo)
                        startActivity(intent)
                    }

                    1 -> {
                        val params = CustomerReceiptParams()
                        params.receipt_type = "2"
                        params.ownd_amount = customerInfo?.owed_amount
                        params.custom_id = customerInfo?.custom_id
                        params.custom_name = customerInfo?.name
                        CollectMoneyActivity.startActivity(this, params)
                    }
                }
            }
        }

        rv_debt_list.normalSetting(LinearLayoutManager(this), customerOwnedAdapter)
        rv_debt_list.setDefaultOnRefreshListener {
            refreshOwedList()
        }
        // Load-more requests the next page from the current debtPage offset without refetching
        // details. setCustomOwedDetail then appends the rows and advances the offset.
        rv_debt_list.setOnLoadMoreListener { _, _ ->
            CustomerService.getCustomOwedDetail(customerInfo?.custom_id, debtPage)
                    .observe(this, false) {
                        setCustomOwedDetail(it?.list)
                    }

        }
        // Rows with order_type "2" open the general order detail screen. Every other owed row
        // opens the owed-order detail screen by order id.
        customerOwnedAdapter.onItemClickListener = {
            if (it.order_type == "2") {
                OrderDetailActivity.startActivity(this, it.order_id, false)
            } else {
                val intent = Intent(this, OwedOrderDetailsActivity::class.java)
                intent.putExtra("object_name", it.order_id)
                startActivity(intent)
            }
        }

        customerReciveAdapter.onItemClickListener = {
            CustomerReceiptsDetailActivity.start(this, it.receipt_id)
        }


        // Switching tabs swaps which list and button bar are visible. It resets that list's offset
        // to 0 and refetches details before loading the first page, so the header and list stay in
        // step.
        rg_details_list.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_collection -> {
                    rv_debt_list.visibility = View.GONE
                    ll_debt_button.visibility = View.GONE
                    rv_receive_list.visibility = View.VISIBLE
                    collectionPage = 0
                    CustomerService.getCustomDetail(customerInfo?.custom_id)
                            .flatMap {
                                setCustomerInfoData(it.data)
                                CustomerService.getCustomReceiptDetail(customerInfo?.custom_id, collectionPage)
                            }
                            .observe(this) {
                                setCustomReceiptDetail(it?.list)
                            }
                }

                R.id.rb_owned -> {
                    rv_debt_list.visibility = View.VISIBLE
                    ll_debt_button.visibility = View.VISIBLE
                    rv_receive_list.visibility = View.GONE
                    debtPage = 0
                    CustomerService.getCustomDetail(customerInfo?.custom_id)
                            .flatMap {
                                setCustomerInfoData(it.data)
                                CustomerService.getCustomOwedDetail(customerInfo?.custom_id, debtPage)
                            }
                            .observe(this) {
                                setCustomOwedDetail(it?.list)
                            }

                }
            }
        }

        // Opens the same order selection screen as collection, but in share mode.
        rl_share.setOnClickListener {
            val intent = Intent(this, SelectCustomerOwedOrderActivity::class.java)
            intent.putExtra("object_name", SelectCustomerOwedOrderActivity.TYPE_SHARE)
            intent.putExtra(CustomerInfo::class.java.simpleName, customerInfo)
            startActivity(intent)
        }

        rv_receive_list.normalSetting(LinearLayoutManager(this), customerReciveAdapter)

        rv_receive_list.setDefaultOnRefreshListener {
            refreshReceiptList()
        }
        // Uses the same offset logic as the owed list's load-more.
        rv_receive_list.setOnLoadMoreListener { _, _ ->
            CustomerService.getCustomReceiptDetail(customerInfo?.custom_id, collectionPage).observe(this,false) {
                setCustomReceiptDetail(it?.list)
            }
        }

        tv_certification.setOnClickListener {
            val dialog = CommonBottomSelectDialog<String>()
            val adapter = CollectionAdapter()
            dialog.adapter = adapter
            dialog.show(supportFragmentManager, "commonBottomSelectDialog")
            adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))

            adapter.setOnItemClickListener { _, _, i ->
                dialog.dismiss()
                // The same params object serves both menu items, and only auth_type differs. The
                // redirect link carries the customer id back to this screen, where the intent.data
                // branch in onCreate reads it.
                var params = GetCertAddressParams()
                params.custom_id = customerInfo?.custom_id
                params.redirect_url = "zhimadikuaijizhang://activity:8800/CustomerDetails?id=${customerInfo?.custom_id}"
                params.user_type = "2"
                when (i) {
                    0 -> {
                        // Sending the SMS waits for a confirm dialog. The request runs only when
                        // its right-hand button is tapped.
                        val dialog = ConfirmCommonDialog.newInstance(5, null)
                        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                            override fun onClick() {
                                params.auth_type = "1"
                                SignService.getCertAddress(params)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<CertAddressBean>() {
                                            override fun onSucceed(t: CertAddressBean?) {
                                                ToastUtils.show("发送短信成功")
                                            }

                                            override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                                                // Code 116 prompts to buy a package. Code 117 opens
                                                // the e-signature introduction page with the saved
                                                // token. Other codes get no special handling here,
                                                // though showToast returning true lets the observer
                                                // show its message.
                                                when (code) {
                                                    116 -> {
                                                        showBuyPackageDialog()
                                                    }
                                                    117 -> {
                                                        val token = SpUtils.getString(Constant.SP_TOKEN)
                                                        H5Activity.start(
                                                            this@CustomerDetailsActivity,
                                                            R.style.AppBaseTheme,
                                                            Constant.SIGN_INTRODUCE,
                                                            hashMapOf("token" to token),
                                                            "电子签名服务"
                                                        )
                                                    }
                                                }
                                            }

                                            override fun showToast(): Boolean = true
                                        })
                            }
                        })
                        dialog.show(supportFragmentManager, "send_msg")
                    }
                    1 -> {
                        params.auth_type = "2"
                        // Opens the returned URL in whatever handles ACTION_VIEW and then finishes
                        // this screen. The certification flow comes back through the redirect deep
                        // link.
                        val openUrl = { url: String ->
                            val intent = Intent()
                            val uri = Uri.parse(url)
                            intent.action = Intent.ACTION_VIEW
                            intent.data = uri
                            startActivity(intent)
                            finish()
                        }
                        SignService.getCertAddress(params)
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<CertAddressBean>() {
                                    override fun onSucceed(t: CertAddressBean?) {
                                        // With a null response or a null short_url, nothing is
                                        // opened and the activity stays.
                                        t?.short_url?.apply(openUrl)
                                    }

                                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                                        when (code) {
                                            116 -> {
                                                showBuyPackageDialog()
                                            }
                                            117 -> {
                                                val token = SpUtils.getString(Constant.SP_TOKEN)
                                                H5Activity.start(this@CustomerDetailsActivity, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE, hashMapOf("token" to token), "电子签名服务")
                                            }
                                        }
                                    }

                                    override fun showToast(): Boolean = true
                                })
                    }
                }
            }
        }

        // Closes the screen when a customer-deletion event is posted, since the customer no longer
        // exists.
        Bus.get().with(this).take(BusConstants.DEL_CUSTOMER).subscribe {
            finish()
        }

        /**
         * 修改欠款订单
         */
        Bus.get().with(this).take(BusConstants.MODIFY_OWED_ORDER).subscribe {
            // Both offsets reset so the chain below reloads details, then the owed list, then the
            // receipts, one after another and each from row 0.
            debtPage = 0
            collectionPage = 0
            CustomerService.getCustomDetail(customerInfo?.custom_id)
                    .flatMap {
                        setCustomerInfoData(it.data)
                        CustomerService.getCustomOwedDetail(customerInfo?.custom_id, debtPage)
                    }
                    .flatMap {
                        setCustomOwedDetail(it.data.list)
                        CustomerService.getCustomReceiptDetail(customerInfo?.custom_id, collectionPage)
                    }
                    .observe(this,false) {
                        setCustomReceiptDetail(it?.list)
                    }
        }

        // Renders whatever arrived in the intent right away, before any network response.
        setCustomerInfoData(customerInfo)

       // A deep link whose string starts with this scheme replaces customerInfo with a bare object
       // holding the id query parameter. It also posts MODIFY_CUSTOMER so other screens can react.
       intent.data?.run {
           if (toString().startsWith("zhimadikuaijizhang")) {
               customerInfo = CustomerInfo()
               customerInfo?.custom_id = intent.data?.getQueryParameter("id")
               Bus.get().send(BusConstants.MODIFY_CUSTOMER)
           }
       }
        // Initial load: details first, then the first owed page, because the owed tab is the one
        // shown by default.
        CustomerService.getCustomDetail(customerInfo?.custom_id)
                .flatMap {
                    setCustomerInfoData(it.data)
                    CustomerService.getCustomOwedDetail(customerInfo?.custom_id, debtPage)
                }
                .observe(this) {
                    setCustomOwedDetail(it?.list)
                }
    }

    /**
     * Called from both certification failure paths on code 116. Confirming opens the voucher
     * center.
     */
    fun showBuyPackageDialog() {
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@CustomerDetailsActivity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * Pull-to-refresh for the owed list. Resetting debtPage makes setCustomOwedDetail replace rows
     * instead of appending them.
     */
    private fun refreshOwedList() {
        debtPage = 0
        CustomerService.getCustomDetail(customerInfo?.custom_id)
                .flatMap {
                    setCustomerInfoData(it.data)
                    CustomerService.getCustomOwedDetail(customerInfo?.custom_id, debtPage)
                }
                .observe(this, false) {
                    setCustomOwedDetail(it?.list)
                }
    }

    /**
     * Also used after a receipt is revoked and for request code 4147, so the receipt list always
     * restarts from offset 0.
     */
    fun refreshReceiptList() {
        collectionPage = 0
        CustomerService.getCustomDetail(customerInfo?.custom_id)
                .flatMap {
                    setCustomerInfoData(it.data)
                    CustomerService.getCustomReceiptDetail(customerInfo?.custom_id, collectionPage)
                }
                .observe(this,false) {
                    setCustomReceiptDetail(it?.list)
                }
    }

    fun setCustomReceiptDetail(list:List<CustomerReceipt>?) {
        // The flag is true only for the first page, so the adapter replaces its rows. Later pages
        // are appended.
        customerReciveAdapter.addAll(list?.toMutableList(), collectionPage == 0)
        rv_receive_list.setRefreshing(false)
        // A full page of 20 or more rows suggests more may exist, so load-more stays on. A short
        // or null page turns it off, for example 7 rows after 20 leaves the offset at 27 with
        // load-more disabled.
        if ((list?.size ?: 0) >= 20) {
            rv_receive_list.reenableLoadmore()
        } else {
            rv_receive_list.disableLoadmore()
        }
        collectionPage += list?.size ?: 0
        // The empty view follows the adapter's total rows, not the latest page, so an empty later
        // page keeps earlier rows visible.
        if (customerReciveAdapter.list.isNullOrEmpty()) {
            rv_receive_list.showEmptyView()
        } else {
            rv_receive_list.hideEmptyView()
        }
    }

    fun setCustomOwedDetail(list: List<CustomerOwedDetails>?) {
        // Mirrors setCustomReceiptDetail for the owed list, using debtPage for both the replace
        // decision and the next offset.
        customerOwnedAdapter.addAll(list?.toMutableList(), debtPage == 0)
        rv_debt_list.setRefreshing(false)
        if ((list?.size ?: 0) >= 20) {
            rv_debt_list.reenableLoadmore()
        } else {
            rv_debt_list.disableLoadmore()
        }
        debtPage += list?.size ?: 0
        if (customerOwnedAdapter.list.isNullOrEmpty()) {
            rv_debt_list.showEmptyView()
        } else {
            rv_debt_list.hideEmptyView()
        }
    }

    fun setCustomerInfoData(info: CustomerInfo?) {

        // A null info leaves the header unchanged. The certified styling is applied only when
        // isCerted is true; nothing here sets the uncertified look.
        info?.apply {
            if (isCerted) {
                tv_certification_text.text = "已实名认证"
                tv_certification.visibility = View.GONE
                iv_certification_image.setImageResource(R.mipmap.icon_certification)
                tv_certification_text.setTextColor(Color.parseColor("#dcb98c"))
            }
            // Copies the id already held into the incoming object before it replaces customerInfo,
            // so later requests keep the id known locally.
            custom_id = customerInfo?.custom_id
            customerInfo = info
            tv_customer_name.text = name
            tv_customer_phone.text = phone
            // Amounts and counts go through toNumber and are shown bold under their labels, with
            // the owed amount in red.
            tv_sell_amount.text = Html.fromHtml("销售金额<br/><font><b>${sell_amount.toNumber()}</b></font>")
            tv_sell_count.text = Html.fromHtml("销售笔数<br/><font><b>${sell_num.toNumber()}</b></font>")
            tv_owned_amount.text = Html.fromHtml("欠款金额<br/><font color='#e83223'><b>${owed_amount.toNumber()}</b></font>")
        }
    }

    private fun showRevokeDialog(receiptId :String,showOnlinePayTip: Boolean){
        // The flag picks between two confirm-dialog variants. Confirming revokes the receipt and
        // then reloads the receipt list from the start.
        val type = if (showOnlinePayTip) 14 else 7
        val dialog = ConfirmCommonDialog.newInstance(type, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                CustomerService.revokeReceipt(receiptId).observe(this@CustomerDetailsActivity,true) {
                    refreshReceiptList()
                }
            }
        })
        dialog.show(supportFragmentManager, "owedAllDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            2 -> {
                val info = data?.getSerializableExtra("object_name") as? CustomerInfo
                // Only name, phone and state are copied into the existing customerInfo. The id and
                // the amounts stay as they were.
                info?.apply {
                    customerInfo?.name = name
                    customerInfo?.phone = phone
                    customerInfo?.state = state
                    tv_customer_name.text = customerInfo?.name
                    tv_customer_phone.text = customerInfo?.phone
                    isEditCustomer = true
                }
            }
            // Both lists reload from offset 0, each with its own details fetch.
            4147->{
                refreshOwedList()
                refreshReceiptList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches details on every resume, including the first, so changes made on other screens
        // show up. The response replaces customerInfo before it is rendered.
        CustomerService.getCustomDetail(customerInfo?.custom_id).observe(this) {
            customerInfo = it
            setCustomerInfoData(it)
        }
    }
}

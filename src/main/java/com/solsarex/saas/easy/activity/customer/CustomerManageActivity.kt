/*
 * Lists a user's customers sorted by the pinyin of their names, with a letter index bar to jump
 * through them, and either opens a customer's details or, when launched in select mode, returns
 * the tapped customer to the caller. getCustomerList asks CustomerService for the list using the
 * current search word, disabled-customer filter and owed flag, then setData tags, filters and
 * sorts the entries into customerList, which the adapter reads directly. The list is reloaded on
 * every onResume, on the search key, after a filter result and on four bus events. Each row's
 * check button offers two ways to start real-name certification through SignService, and the
 * failure codes of both requests lead to a package-purchase dialog or an introduction page.
 */
package com.solsarex.saas.easy.activity.customer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.luck.picture.lib.permissions.RxPermissions
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.adapter.customer.CustomerNewOrderAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.HanziToPinyin
import com.solsarex.saas.easy.utils.PingYinComparator
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.widget.index_view.CharIndexView

import java.io.Serializable
import java.util.Collections

import kotlinx.android.synthetic.main.activity_customer_manage.*

import rx.bus.Bus

/*
 * 客户管理
 */
class CustomerManageActivity : BaseActivity() {
    /**
     * Request codes for the screens started from here, plus JUST_SELECT, the launch mode that
     * onCreate reads from the intent extra into type.
     */
    companion object {
        const val ADD_CONTACTS = 0 // 打开通讯录
        const val ADD_CUSTOMER = 1 // 新增客户
        const val EDIT_CUSTOMER = 2 // 编辑客户
        const val FILTTER = 3 // 筛选
        const val JUST_SELECT = 5
    }

    private val pingYinComparator by lazy { PingYinComparator() }
    /**
     * The adapter is built around this exact list object, so setData clears and refills
     * customerList rather than replacing it; if customerList were reassigned, the adapter would
     * keep showing the old list.
     */
    internal val customerNewOrderAdapter by lazy { CustomerNewOrderAdapter(this, customerList) }
    internal var customerList = mutableListOf<CustomerInfo>()
    /**
     * When not searching, setData puts these entries at the top, ahead of the sorted customers.
     */
    private var customerUsualList = mutableListOf<CustomerInfo>()// 常用客户的数据
    private var searchWord: String? = null // 搜索关键字
    private var showDisableCustomer = false // 是否显示已禁用的客户
    private var isSearch = false // 是否搜索状态
    /**
     * Holds the first letter of each sorted customer in list order, and is passed to the index bar
     * as its set of letters.
     */
    private var listStr = mutableListOf<Char>()
    /**
     * Set from the "object_name" extra, with 0 as the default; only the JUST_SELECT value changes
     * the screen's behaviour.
     */
    private var type: Int? = 0 // 打开方式，JUST_SELECT 为选择客户
    internal val isSelectState get() = this.type == JUST_SELECT //单选状态
    /**
     * Taken from the "object_boolean" extra; when true, the list request gets "1" as its third
     * argument, otherwise null.
     */
    private var isAllOwed: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manage)
        type = intent.getIntExtra("object_name", 0)
        isAllOwed = intent.getBooleanExtra("object_boolean", false)
        // Select mode hides both the contacts-import button and the filter button, so in that mode
        // the screen can only search and pick.
        toolbar_title.text = if (isSelectState) "选择客户" else "客户管理"
        toolbar_save.visibility = if (isSelectState) View.GONE else View.VISIBLE
        tv_filter.visibility = if (isSelectState) View.GONE else View.VISIBLE
        //更换菜单
        toolbar_save.text = "通讯录导入"
        toolbar_save.setTextColor(ContextCompat.getColor(this, R.color.color_26))
        toolbar_save.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.icon_phone_list), null, null, null)
        toolbar_save.setOnClickListener {
            //通讯录导入
            fun getPhoneContacts() {
                val intent = Intent(this@CustomerManageActivity, CustomerContactsActivity::class.java)
                // Passes the customers now shown to the contacts screen.
                intent.putExtra("object_name", customerList as Serializable)
                startActivityForResult(intent, ADD_CONTACTS)
            }

            val rxPermission = RxPermissions(this)

            // Opens the contacts screen only after READ_CONTACTS is granted; if it is refused, a
            // toast is shown and nothing is opened.
            rxPermission.request(Manifest.permission.READ_CONTACTS)
                    .subscribe {
                        if (it) {//如果同意权限
                            getPhoneContacts()
                        } else {
                            ToastUtils.show("已经拒绝读取联系人权限!")
                        }
                    }

        }
        toolbar_back.setOnClickListener {
            finish()
        }
        tv_filter.setOnClickListener {
            // 筛选
            val intent = Intent(this@CustomerManageActivity, CustomerManageFilterActivity::class.java)
            intent.putExtra("object_name", showDisableCustomer)
            startActivityForResult(intent, FILTTER)
        }
        iv_add.setOnClickListener {
            // 新增客户
            val intet = Intent(this@CustomerManageActivity, EditOrAddCustomerActivity::class.java)
            startActivityForResult(intet, ADD_CUSTOMER)
        }
        rv_data.layoutManager = LinearLayoutManager(this)

        // Returning true only for the search action consumes it and leaves other editor actions to
        // the default handling. When the box is empty, isSearch becomes false, so the next setData
        // inserts the usual customers again.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchWord = v.text.toString()
                isSearch = !v.text.isNullOrEmpty()
                getCustomerList()
            }
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = customerNewOrderAdapter

        // fl_click is the row body and tv_check the certification button; other child views do
        // nothing.
        customerNewOrderAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.fl_click) {
                if (isSelectState) {
                    val intent = Intent()
                    // In select mode, the tapped customer is returned as a Serializable under
                    // "object_name" and the screen closes.
                    intent.putExtra("object_name", customerNewOrderAdapter.data[position] as Serializable?)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    val intet = Intent(this@CustomerManageActivity, CustomerDetailsActivity::class.java)
                    intet.putExtra("object_name", customerNewOrderAdapter.data[position] as Serializable?)
                    startActivityForResult(intet, EDIT_CUSTOMER)
                }
            } else if (view.id == R.id.tv_check) {
                // If this cast yields null, the safe calls below leave custom_id null and put the
                // literal "null" in the redirect URL.
                val dataBean = customerNewOrderAdapter.data[position] as CustomerInfo?
                val commonDialog = CommonBottomSelectDialog<String>()
                val adapter = CollectionAdapter()
                commonDialog.adapter = adapter
                commonDialog.show(supportFragmentManager, "commonBottomSelectDialog")
                adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
                adapter.setOnItemClickListener { _, _, position ->
                    commonDialog.dismiss()
                    val params = GetCertAddressParams()
                    params.custom_id = dataBean?.custom_id
                    // The customer id is appended to the app's own return link, which the request
                    // carries along with the customer id.
                    params.redirect_url = "zhimadikuaijizhang://activity:8800/CustomerManage?id=" + dataBean?.custom_id
                    params.user_type = "2"
                    // Option 0 asks for confirmation and then requests the certification SMS with
                    // auth_type "1". Option 1 requests straight away with auth_type "2" and opens
                    // the returned short link.
                    when (position) {
                        0 -> {

                            val dialog = ConfirmCommonDialog.newInstance(5, null)
                            dialog.setRightListener(
                                    object : ConfirmCommonDialog.RightListener {
                                        override fun onClick() {
                                            params.auth_type = "1"
                                            SignService.getCertAddress(params) .compose(ResponseTransformer.transform<CertAddressBean>())
                                                    .compose(bindUntilDestroy<CertAddressBean>())
                                                    .subscribe(object : HttpObserver<CertAddressBean>() {
                                                        override fun onSucceed(t: CertAddressBean?) {
                                                            ToastUtils.show("发送短信成功")
                                                        }

                                                        override fun onFailed(t: Throwable?, errCode: Int, errMsg: String?) {

                                                            // Failure codes 116 and 117 each get their own
                                                            // dialog or page; other codes are left to the
                                                            // default toast that showToast enables.
                                                            when (errCode) {
                                                                116 -> {

                                                                    showBuyPackageDialog()
                                                                }
                                                                117 -> {
                                                                    //无电子签名套餐
                                                                    val token = SpUtils.getString(Constant.SP_TOKEN)
                                                                    H5Activity.start(this@CustomerManageActivity, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE,
                                                                            hashMapOf("token" to token),
                                                                            "电子签名服务")
                                                                }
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
                        1 -> {
                            params.auth_type = "2"
                            // Opens the link in whatever app handles ACTION_VIEW and then closes
                            // this screen, so the user does not come back to this list.
                            fun openUrl(url: String) {
                                val intent = Intent()
                                val uri = Uri.parse(url)
                                intent.action = Intent.ACTION_VIEW
                                intent.data = uri
                                startActivity(intent)
                                finish()
                            }
                            SignService.getCertAddress(params) .compose(ResponseTransformer.transform<CertAddressBean>())
                                    .compose(bindUntilDestroy<CertAddressBean>())
                                    .subscribe(object : HttpObserver<CertAddressBean>() {
                                        override fun onSucceed(t: CertAddressBean?) {
                                            // Nothing is opened if the response or its short_url
                                            // is null.
                                            t?.short_url?.let { openUrl(it) }
                                        }

                                        override fun onFailed(t: Throwable?, errCode: Int, errMsg: String?) {

                                            when (errCode) {
                                                116 -> {
                                                    showBuyPackageDialog()
                                                }
                                                117 -> {
                                                    val token = SpUtils.getString(Constant.SP_TOKEN)
                                                    H5Activity.start(this@CustomerManageActivity, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE,
                                                            hashMapOf("token" to token),
                                                            "电子签名服务")
                                                }
                                            }
                                        }

                                        override fun showToast(): Boolean {
                                            return true
                                        }

                                    })
                        }
                    }
                }
            }
        }

        char_view.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(currentIndex: String?) {}
            override fun onCharIndexChanged(currentIndex: Char) {
                // The letter's character code is used as the section key. A result of -1 means no
                // customer starts with that letter, so the list does not scroll.
                val position = customerNewOrderAdapter.getPositionForSection(currentIndex.toInt())
                if (position != -1) {
                    rv_data.scrollToPosition(position)
                }
            }
        })

        // Any of these four events reloads the list from the server, so changes made on other
        // screens show up here.
        Bus.get().with(this)
                .take(BusConstants.MODIFY_OWED_ORDER, BusConstants.DEL_CUSTOMER, BusConstants.IMPORT_CUSTOMER, BusConstants.MODIFY_CUSTOMER)
                .subscribe {
                    getCustomerList()
                }

    }


    /**
     * Runs every time the screen becomes visible, including after returning from the add, edit and
     * contacts screens, so those results need no handling in onActivityResult.
     */
    override fun onResume() {
        super.onResume()
        getCustomerList()
    }

    private fun getCustomerList() {
        // The second argument is "1" when disabled customers should be included and "0" otherwise.
        CustomerService.getCustomList(searchWord, if (showDisableCustomer) "1" else "0", if (isAllOwed == true) "1" else null)
                .observe(this) {
                    // If the response or its list is null, setData is not called and the current
                    // rows stay on screen.
                    it?.list?.let { it1 -> setData(it1.toMutableList()) }
                }
    }

    /**
     * Rebuilds customerList from a server response. Each named customer is tagged with the first
     * letter of its pinyin, or '#' when that letter is not A–Z. For example, a name whose pinyin
     * starts with "z" gets 'Z'. Entries without a name are dropped, and so are entries whose
     * custom_id is "0".
     */
    private fun setData(list: MutableList<CustomerInfo>) {
        customerList.clear()
        listStr.clear()
        for (bean in list) {
            if (!TextUtils.isEmpty(bean.name)) {
                val pinyin = HanziToPinyin.getPinYin(bean.name)
                val sortStr = pinyin.substring(0, 1).toUpperCase()
                if (sortStr.matches("[A-Z]".toRegex())) {
                    bean.firstChar = sortStr[0]
                } else {
                    bean.firstChar = '#'
                }
                // This check runs after firstChar is set, so a skipped entry is still tagged even
                // though it is not added.
                if (bean.custom_id == "0")//跳过该元素
                    continue
                customerList.add(bean)
            }
        }

        // The list must be sorted before the letters are collected, so that listStr follows the
        // same order as the rows the index bar scrolls to.
        Collections.sort(customerList, pingYinComparator)

        for (item in customerList) {
            // Each bean in customerList had firstChar assigned in the loop above before it was
            // added.
            listStr.add(item.firstChar!!)
        }
        char_view.setNewChar(listStr)
        char_view.visibility = View.VISIBLE
        //插入常用客户
        if (!isSearch) {
            // The usual customers are inserted after listStr is built, so they have no letters in
            // the index bar. Inserting at each entry's own index keeps them in their original
            // order at the top.
            customerUsualList.forEachIndexed { postion, bean ->
                customerList.add(postion, bean)
            }
        }
        // Tells the adapter whether the rows come from a search; only after that is the refreshed
        // list shown.
        customerNewOrderAdapter.isSearch(isSearch)
        customerNewOrderAdapter.notifyDataSetChanged()
    }

    //显示套餐的弹窗
    internal fun showBuyPackageDialog() {
        // Confirming this dialog opens the voucher center so a package can be bought.
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(
                object : ConfirmCommonDialog.RightListener {
                    override fun onClick() {
                        //直接买套餐
                        val intent = Intent(this@CustomerManageActivity, VoucherCenterActivity::class.java)
                        startActivity(intent)
                    }
                })
        dialog.show(supportFragmentManager, "BuyPackageDialog")


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and any request code other than FILTTER falls
        // through here because onResume reloads the list anyway.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            FILTTER -> {
                // 筛选
                showDisableCustomer = data?.getBooleanExtra("object_name", false) ?: false
                getCustomerList()
            }

        }

    }

}

/*
 * Lets the user pick a customer from a server-fetched list sorted by the first letter of each
 * name's pinyin, with a side letter bar for jumping, and starts identity certification for a
 * chosen row. The list reloads on every onResume and whenever the keyboard's search action fires.
 * getCustomerList passes the response to setData, which rebuilds customerList in place, and the
 * lazily created adapter shows it. Each row's check button opens a two-option bottom sheet that
 * asks SignService for a certification address for that customer. A customer created through
 * EditOrAddCustomerActivity is passed back to this screen's caller.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CollectionAdapter
import com.solsarex.saas.easy.activity.customer.EditOrAddCustomerActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.adapter.CustomerSelectAdapter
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
import com.solsarex.saas.easy.utils.HanziToPinyin
import com.solsarex.saas.easy.utils.PingYinComparator
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.widget.index_view.CharIndexView

import java.util.ArrayList
import java.util.Collections

class CustomerSelectActivity : BaseActivity() {
    /**
     * Id of the row whose check button was tapped last. The certification params read it only when
     * a sheet option is clicked, so it is always set before the sheet appears.
     */
    var currentCustomerId: String? = null
    /**
     * The adapter is built on this exact instance. setData therefore clears and refills it in
     * place and never assigns a new list, or the adapter would keep showing stale rows.
     */
    private var customerList: MutableList<CustomerInfo> = ArrayList()
    /**
     * Rebuilt in each setData call. The only entry ever added to it is the custom_id "0" row, and
     * only outside a search.
     */
    private var customerUsualList: MutableList<CustomerInfo> = ArrayList()
    /**
     * First letters of the sorted customers, one per customer with duplicates kept, in list order;
     * handed to the index bar.
     */
    private var listStr: MutableList<Char> = ArrayList()
    private val pingYinComparator by lazy {
        PingYinComparator()
    }
    /**
     * Created on first use with customerList, so changes setData makes to that list appear after
     * notifyDataSetChanged.
     */
    val customerNewOrderAdapter by lazy {
        CustomerSelectAdapter(this, customerList)
    }

    /**
     * Set by the search action: true for non-empty text, false for empty. Like searchWord, it
     * keeps its value across onResume reloads, so coming back to the screen repeats the last
     * query.
     */
    private var isSearch = false
    private var searchWord: String?=null

    companion object {
        /**
         * Request code 4103 lets the caller recognise this result, which carries the "object_id"
         * and "object_name" extras set in onActivityResult.
         */
        fun startActivity(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, CustomerSelectActivity::class.java),
                4103
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_select)

        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.setText("客户选择")

        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: android.widget.TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // searchWord keeps the raw text even when it is empty, and that text is passed
                    // to getCustomList unchanged.
                    searchWord = v!!.text.toString()
                    isSearch = v!!.text!=null && v!!.text.isNotEmpty()
                    getCustomerList()
                }
                // Only the IME search action is consumed; any other action returns false so
                // default editor handling still runs.
                return actionId == EditorInfo.IME_ACTION_SEARCH
            }
        })

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_data).adapter = customerNewOrderAdapter

        customerNewOrderAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_check -> {
                    // The id is captured before the sheet opens, because the sheet's click handler
                    // reads currentCustomerId rather than the row.
                    val customerInfo = customerNewOrderAdapter.getItem(position)
                    currentCustomerId = customerInfo?.custom_id

                    val dialog =
                        CommonBottomSelectDialog<String>()
                    val adapter = CollectionAdapter()
                    dialog.adapter = adapter
                    dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                    // Options are added after show. Position 0 sends auth_type "1" only after a
                    // confirm dialog and just toasts on success; position 1 sends auth_type "2" at
                    // once and opens the returned short_url.
                    adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
                    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            dialog.dismiss()
                            val param = GetCertAddressParams()
                            param.custom_id = currentCustomerId
                            // The redirect URL carries currentCustomerId as its id query value, so
                            // it reflects the row tapped just before.
                            param.redirect_url =
                                "zhimadikuaijizhang://activity:8800/CustomerSelect?id=$currentCustomerId"
                            param.user_type = "2"
                            when (position) {
                                0 -> {
                                    val dialog =
                                        ConfirmCommonDialog.newInstance(5,null)
                                    dialog.setRightListener(
                                        object : ConfirmCommonDialog.RightListener {
                                            override fun onClick() {
                                                param.auth_type = "1"
                                                SignService.getCertAddress(param)
                                                    .compose(ResponseTransformer.transform())
                                                    .compose(bindUntilDestroy())
                                                    .subscribe(object : HttpObserver<CertAddressBean>() {
                                                        override fun onSucceed(data: CertAddressBean?) {
                                                            ToastUtils.show("发送短信成功")
                                                        }

                                                        override fun onFailed(
                                                            err: Throwable?,
                                                            code: Int,
                                                            errorMessage: String?
                                                        ) {
                                                            // Failure code 116 opens the package purchase
                                                            // prompt. Code 117 opens the signature service page
                                                            // in H5Activity, passing the stored "sp_token" as
                                                            // token. Any other code takes no extra step here.
                                                            if (code == 116) {
                                                                showBuyPackageDialog()
                                                            } else if (code == 117) {
                                                                H5Activity.start(
                                                                    this@CustomerSelectActivity,
                                                                    R.style.AppBaseTheme,
                                                                    Constant.SIGN_INTRODUCE,
                                                                    hashMapOf("token" to SpUtils.getString("sp_token")),
                                                                    "电子签名服务"
                                                                )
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
                                    param.auth_type = "2"
                                    // Hands the URL to whichever app handles ACTION_VIEW, then
                                    // finishes this picker, so back navigation skips it.
                                    val openUrl = { url: String ->
                                        val intent = Intent()
                                        intent.action = "android.intent.action.VIEW"
                                        val content_url = Uri.parse(url)
                                        intent.data = content_url
                                        startActivity(intent)
                                        finish()
                                    }

                                    SignService.getCertAddress(param)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<CertAddressBean>() {
                                            override fun onSucceed(data: CertAddressBean?) {
                                                // When the response or its short_url is null,
                                                // nothing opens and the picker stays on screen.
                                                if (data?.short_url != null) {
                                                    openUrl(data.short_url!!)
                                                }
                                            }

                                            override fun onFailed(
                                                err: Throwable?,
                                                code: Int,
                                                errorMessage: String?
                                            ) {
                                                // Same failure routing as the SMS path: 116 opens
                                                // the purchase prompt, 117 opens the signature
                                                // service page.
                                                if (code == 116) {
                                                    showBuyPackageDialog()
                                                } else if (code == 117) {
                                                    H5Activity.start(
                                                        this@CustomerSelectActivity,
                                                        R.style.AppBaseTheme,
                                                        Constant.SIGN_INTRODUCE,
                                                        hashMapOf("token" to SpUtils.getString("sp_token")),
                                                        "电子签名服务"
                                                    )
                                                }
                                            }

                                            override fun showToast(): Boolean {
                                                return true
                                            }
                                        })
                                }
                            }
                        }
                    })
                }
            }
        })

        findViewById<CharIndexView>(R.id.char_view).setOnCharIndexChangedListener(object :
            CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(currentIndex: String?) {

            }

            override fun onCharIndexChanged(currentIndex: Char) {
                // The character's code is passed as the section, e.g. 'B' gives 66. A result of -1
                // means no row matches, so the list does not scroll.
                val position = customerNewOrderAdapter.getPositionForSection(currentIndex.code)
                if (position != -1) {
                    findViewById<RecyclerView>(R.id.rv_data).scrollToPosition(position)
                }
            }
        })

        // Opens the form in add mode (object_boolean false) under request code 1, the only code
        // onActivityResult acts on.
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            val intent = Intent(this, EditOrAddCustomerActivity::class.java)
            intent.putExtra("object_boolean", false)
            startActivityForResult(intent, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after the add form or the browser, using
        // whatever searchWord was last entered.
        getCustomerList()
    }

    private fun getCustomerList() {
        CustomerService.getCustomList(searchWord, "0")
            .observe(this) {
                // A null response or list leaves the displayed rows unchanged, because setData is
                // skipped.
                val customList = it?.list ?: return@observe
                setData(customList)
            }
    }

    /**
     * Customers with an empty name are dropped entirely. Each remaining one gets firstChar from
     * the uppercased first letter of its pinyin, or '#' when that letter is not A–Z. For example,
     * pinyin "zhang" gives 'Z' and pinyin starting with "3" gives '#'. Server rows with custom_id
     * "0" are left out, so the row added below is the only one with that id.
     */
    private fun setData(customList: List<CustomerInfo>) {
        customerList.clear()
        listStr.clear()
        customerUsualList.clear()

        for (i in customList.indices) {
            if (TextUtils.isEmpty(customList[i].name)) {
                continue
            }
            val pinyin = HanziToPinyin.getPinYin(customList[i].name)
            var str = pinyin.substring(0, 1)
            var upperCase = str.toUpperCase()
            val re = "[A-Z]"
            if (upperCase.matches(Regex(re))) {
                customList[i].firstChar = upperCase.get(0)
            } else {
                customList[i].firstChar = '#'
            }
            if (customList[i].custom_id != "0") {
                customerList.add(customList[i])
            }
        }
        // Sorting comes before listStr is filled, so the index letters follow the displayed order.
        // Where '#' rows land is up to the comparator.
        Collections.sort(customerList, pingYinComparator)

        for (customerPinYin in customerList) {
            listStr.add(customerPinYin.firstChar!!)
        }

        // The index bar gets letters for real customers only, because the extra top row is
        // inserted after this.
        findViewById<CharIndexView>(R.id.char_view).setNewChar(listStr)
        findViewById<CharIndexView>(R.id.char_view).visibility = View.VISIBLE

        // Outside a search, the walk-in customer entry goes at the top of the list
        if(!isSearch){
            // Uses custom_id "0", the id filtered out of server data above, so this row never
            // appears twice.
            var customerOther = CustomerInfo()
            customerOther.custom_id = "0"
            customerOther.name = "顾客"
            customerOther.is_star = -1
            customerUsualList.add(0, customerOther)
            // Inserting each entry at index i keeps customerUsualList's order at the top. With its
            // single entry, that row lands at position 0.
            for (i in customerUsualList.indices) {
                customerList.add(i, customerUsualList[i])
            }
        }

        // The adapter learns whether the rows are search results before it redraws, so both
        // changes show in one refresh.
        customerNewOrderAdapter.isSearch(isSearch)
        customerNewOrderAdapter.notifyDataSetChanged()
    }

    /**
     * Shown when the certification request fails with code 116. Its confirm button opens
     * VoucherCenterActivity on top of this picker without closing it.
     */
    internal fun showBuyPackageDialog() {
        ConfirmCommonDialog.newInstance(8,null).apply {
            setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    this@CustomerSelectActivity.startActivity(Intent(this@CustomerSelectActivity, VoucherCenterActivity::class.java))
                }
            })
        }.show(this.supportFragmentManager, "BuyPackageDialog")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is ignored, including backing out of the add form, and the picker
        // stays open.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1) {
            // Only a CustomerInfo under "object_name" is forwarded. Its id and name are copied
            // into this activity's OK result, and then the picker closes.
            val obj = data?.getSerializableExtra("object_name")
            if (obj is CustomerInfo) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    this.putExtra("object_id", obj.custom_id)
                    this.putExtra("object_name", obj.name)
                })
                finish()
            }
        }
    }
}

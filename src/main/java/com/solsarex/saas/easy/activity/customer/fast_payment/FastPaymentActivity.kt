/*
 * Lists customers who owe money, with a summary line of their count and owed total. Every load
 * goes through getCustomerList, which queries CustomerService with the last search word, keeps
 * only customers whose owed amount is above zero and refreshes both the rows and the summary. A
 * submitted search, a pull to refresh and the bus events MODIFY_OWED_ORDER and DEL_CUSTOMER all
 * call it again. Taps inside a row come back from FastPaymentAdapter with a type and the customer,
 * and the screen opens owed order selection, a choice of receipt mode, or the customer details.
 */
package com.solsarex.saas.easy.activity.customer.fast_payment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CollectMoneyActivity
import com.solsarex.saas.easy.activity.customer.CollectionAdapter
import com.solsarex.saas.easy.activity.customer.CustomerDetailsActivity
import com.solsarex.saas.easy.activity.customer.SelectCustomerOwedOrderActivity
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog

import java.io.Serializable

import rx.bus.Bus

class FastPaymentActivity : BaseActivity() {

    /**
     * Lazy, so the adapter is first built in onCreate when it is attached to the list, after
     * setContentView.
     */
    private val adapter by lazy { FastPaymentAdapter(this) }

    /**
     * Stays null until a search is submitted; refreshes and bus reloads reuse the last submitted
     * word, so the filter outlives a refresh.
     */
    private var searchWord: String? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fast_pay_list)
        findViewById<TextView>(R.id.toolbar_title).text = "快速收款"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }

        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchWord = v.text.toString()
                getCustomerList()
            }
            // Returning true only for the search action consumes it; any other editor action goes
            // on to default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        //------------------ customer list ------------------

        findViewById<UltimateRecyclerView>(R.id.rv_data).normalSetting(LinearLayoutManager(this), adapter, true, false)

        // Refresh reloads with showLoading false, since the swipe indicator already shows
        // progress.
        findViewById<UltimateRecyclerView>(R.id.rv_data).setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getCustomerList(false) })

        findViewById<UltimateRecyclerView>(R.id.rv_data).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_dd))
                .size(UiUtils.dp2px(1f))
                .showLastDivider()
                .build())

        // type: 0 opens owed order selection, 1 asks for the receipt mode, 2 opens customer details
        adapter.onItemChildClickListener = { type, info ->
            when (type) {
                FastPaymentAdapter.TYPE_SHARE -> {
                    val intent = Intent(this, SelectCustomerOwedOrderActivity::class.java)
                    intent.putExtra("object_name", SelectCustomerOwedOrderActivity.TYPE_SHARE)
                    intent.putExtra(CustomerInfo::class.java.simpleName, info)
                    startActivity(intent)
                }
                FastPaymentAdapter.TYPE_COLLECT -> {
                    val dialog = CommonBottomSelectDialog<String>()
                    val collectionAdapter = CollectionAdapter()
                    // The strings are added after the dialog is shown, and their order decides the
                    // position p below: 0 means by order, 1 means by amount.
                    dialog.adapter = collectionAdapter
                    dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                    collectionAdapter.addData(arrayListOf("按单收款", "按金额收款"))
                    collectionAdapter.setOnItemClickListener { _, _, p ->
                        dialog.dismiss()
                        when (p) {
                            0 -> {
                                val intent = Intent(this, SelectCustomerOwedOrderActivity::class.java)
                                intent.putExtra("object_name", SelectCustomerOwedOrderActivity.TYPE_COLLECTION)
                                intent.putExtra(CustomerInfo::class.java.simpleName, info)
                                startActivity(intent)
                            }
                            1 -> {
                                // The customer's id, name and owed amount are copied into the
                                // params so the collect screen opens already filled in for this
                                // customer.
                                val receipt = CustomerReceiptParams().apply {
                                    receipt_type = "2"
                                    ownd_amount = info.owed_amount
                                    custom_id = info.custom_id
                                    custom_name = info.name
                                }

                                CollectMoneyActivity.startActivity(this, receipt, true)
                            }
                        }
                    }
                }
                FastPaymentAdapter.TYPE_DETAILS -> {
                    val intent = Intent(this, CustomerDetailsActivity::class.java)
                    intent.putExtra("object_name", info as Serializable)
                    // The customer travels as a Serializable extra under "object_name", and
                    // request code 2 tags this launch.
                    startActivityForResult(intent, 2)
                }
            }
        }

        // Both events reload quietly, without the loading dialog, so changes to owed orders or a
        // deleted customer show up when the user comes back to this list.
        Bus.get().with(this).take(BusConstants.MODIFY_OWED_ORDER, BusConstants.DEL_CUSTOMER).subscribe {
            getCustomerList(false)
        }

        // Placeholder summary of zero customers and zero total until the first response arrives.
        findViewById<TextView>(R.id.tv_summry).text = Html.fromHtml("共<font color='#26ceb4'>0个</font>欠款客户&nbsp;&nbsp;&nbsp;欠款总额:&nbsp;&nbsp;" + "<font color='#ed5138'>0元</font>")

        getCustomerList()
    }

    private fun getCustomerList(showLoading: Boolean = true) {
        CustomerService.getOwedCustomList(searchWord).observe<ListData<CustomerInfo>>(this, showLoading) {
            // Only amounts greater than zero are kept; for owed amounts "30", "0" and "12.5" the
            // list gets two rows and the summary reads 2 customers and 42.5 yuan. If the response
            // or its list is null, the rows and summary are left unchanged.
            it?.list?.filter { BigDecimalUtils.greaterOther(it.owed_amount, 0) }?.apply {
                adapter.addAll(this.toMutableList(), true)
                var amount = "0"
                forEach {
                    // The sum starts at the string "0" and is carried as a string between
                    // BigDecimalUtils.add calls.
                    amount = BigDecimalUtils.add(amount, it.owed_amount).toString()
                }
                findViewById<TextView>(R.id.tv_summry).text = Html.fromHtml("共<font color='#26ceb4'>${size}个</font>欠款客户&nbsp;&nbsp;&nbsp;欠款总额:&nbsp;&nbsp;" + "<font color='#ed5138'>${amount}元</font>")
            }
            // The empty view follows what the adapter holds after this response, so old rows kept
            // after a null response still hide it.
            if (adapter.list.isNullOrEmpty()) {
                findViewById<UltimateRecyclerView>(R.id.rv_data).showEmptyView()
            } else {
                findViewById<UltimateRecyclerView>(R.id.rv_data).hideEmptyView()
            }
        }
    }
}

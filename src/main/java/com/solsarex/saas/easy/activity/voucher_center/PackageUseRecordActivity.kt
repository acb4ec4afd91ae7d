/*
 * Shows two paged usage-record lists, sign-order usage and voucher usage, that a radio group
 * switches between, with only one visible at a time. Both lists share the search box and a filter
 * object whose start and end dates come back from a filter screen through an activity result. Each
 * list keeps its own page counter: a fetch made with the counter at 0 makes its response replace
 * the adapter rows, while any other value appends them. The response callback advances the
 * counter, and it turns load-more on only when a page holds at least 20 items.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.OwedOrderDetailsActivity
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.PackageUseRecordFilterParams
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.ClearEditText

class PackageUseRecordActivity : BaseActivity() {
    private val signUseAdapter by lazy { SignUseAdapter(this) }

    private val certUseAdapter by lazy { CertUseAdapter(this) }

    /**
     * Page index sent with the next request; both the sign and voucher counters are 0 before any
     * load and 1 after the first response arrives.
     */
    private var signUsePage = 0
    private var certUsePage = 0
    /**
     * Shared by both lists and read at every request, so a new filter result affects whichever tab
     * reloads next.
     */
    private var packageUseRecordFilterParams = PackageUseRecordFilterParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_use_record)
        findViewById<TextView>(R.id.toolbar_title).text = "使用记录"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbar_more).apply {
            visibility = View.VISIBLE
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this@PackageUseRecordActivity,
                            R.mipmap.icon_searchj_black),
                    null
            )
        }.setOnClickListener {
            // The current filter goes to the filter screen under the same key that
            // onActivityResult later reads back for request code 1.
            val intent = Intent(this, PackageUseRecordFilterActivity::class.java)
            intent.putExtra("intent_object_data", packageUseRecordFilterParams)
            startActivityForResult(intent,1)
        }
        //初始化签单列表
        findViewById<UltimateRecyclerView>(R.id.rv_sign_use).apply {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@PackageUseRecordActivity).color(ContextCompat.getColor(this@PackageUseRecordActivity, R.color.color_e6)).size(UiUtils.dp2px(1f)).showLastDivider().build())
            normalSetting(LinearLayoutManager(this@PackageUseRecordActivity), signUseAdapter)
            setDefaultOnRefreshListener {
                // Resetting to 0 before fetching makes the response callback clear the old rows
                // instead of appending duplicates.
                signUsePage = 0
                getSignUseList(false)
            }
            // Load-more keeps the current page counter, so the response is appended after the rows
            // already shown.
            setOnLoadMoreListener { _, _ -> getSignUseList(false) }
        }
        // An order_type of "2" opens the order detail screen, and "5" opens the owed-order screen
        // with order_id under "object_name"; any other type does nothing on click.
        signUseAdapter.onItemClickListener = {
            if(it.order_type == "2"){
                OrderDetailActivity.startActivity(this, it.order_id, false)
            }else if(it.order_type == "5"){
                val intent = Intent(this, OwedOrderDetailsActivity::class.java)
                intent.putExtra("object_name",it.order_id)
                startActivity(intent)
            }

        }
        //初始化券列表
        findViewById<UltimateRecyclerView>(R.id.rv_cert_use).apply {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@PackageUseRecordActivity).color(ContextCompat.getColor(this@PackageUseRecordActivity, R.color.color_e6)).size(UiUtils.dp2px(1f)).showLastDivider().build())
            normalSetting(LinearLayoutManager(this@PackageUseRecordActivity), certUseAdapter)
            setDefaultOnRefreshListener {
                certUsePage = 0
                getCertList(false)
            }
            setOnLoadMoreListener { _, _ -> getCertList(false) }
        }

        // Switching tabs resets that tab's page, swaps the hint and list visibility, and clears
        // the search text before fetching, so the new tab always loads unfiltered by text.
        findViewById<RadioGroup>(R.id.rg_use_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_sign -> {
                    signUsePage = 0
                    findViewById<ClearEditText>(R.id.et_search).hint = "搜索订单号,客户名称"
                    findViewById<UltimateRecyclerView>(R.id.rv_cert_use).visibility = View.GONE
                    findViewById<UltimateRecyclerView>(R.id.rv_sign_use).visibility = View.VISIBLE
                    findViewById<ClearEditText>(R.id.et_search).setText(null)
                    getSignUseList(true)
                }
                R.id.rb_cret -> {
                    certUsePage = 0
                    findViewById<ClearEditText>(R.id.et_search).hint = "搜索客户名称"
                    findViewById<UltimateRecyclerView>(R.id.rv_cert_use).visibility = View.VISIBLE
                    findViewById<UltimateRecyclerView>(R.id.rv_sign_use).visibility = View.GONE
                    findViewById<ClearEditText>(R.id.et_search).setText(null)
                    getCertList(true)
                }
            }
        }

        // Only the search action reloads the tab currently checked, from page 0. Returning true
        // only for that action leaves every other editor action to default handling.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                when (findViewById<RadioGroup>(R.id.rg_use_type).checkedRadioButtonId) {
                    R.id.rb_sign -> {
                        signUsePage = 0
                        getSignUseList(true)
                    }
                    R.id.rb_cret -> {
                        certUsePage = 0
                        getCertList(true)
                    }
                }
            }
            return@setOnEditorActionListener actionId == EditorInfo.IME_ACTION_SEARCH
        }

        // The first load fetches only the sign list; the voucher list is fetched when its tab is
        // checked.
        getSignUseList(true)
    }

    //获取签单列表
    private fun getSignUseList(showLoading: Boolean) {
        // Each request carries the current search text, the filter dates and the page counter, so
        // changing any of them requires the matching page reset to start over.
        SignService.getSignList(findViewById<ClearEditText>(R.id.et_search).text.toString(),
                packageUseRecordFilterParams.startDate,
                packageUseRecordFilterParams.endDate,
                signUsePage).observe(this, showLoading) {
            findViewById<UltimateRecyclerView>(R.id.rv_sign_use).setRefreshing(false)
            // A page of 0 marks a fresh query, such as a refresh, a tab switch, a search or a new
            // filter, so the previous rows are dropped before adding.
            if (signUsePage == 0) {
                signUseAdapter.list.clear()
            }
            it?.list?.let { list -> signUseAdapter.list.addAll(list) }
            signUseAdapter.notifyDataSetChanged()

            // A full page of 20 suggests more may follow. For example, 20 items re-enable
            // load-more, while 13 items, or a null response counted as 0, disable it.
            if ((it?.list?.size ?: 0) >= 20) {
                findViewById<UltimateRecyclerView>(R.id.rv_sign_use).reenableLoadmore()
            } else {
                findViewById<UltimateRecyclerView>(R.id.rv_sign_use).disableLoadmore()
            }
            // The counter advances after every response, even an empty one; the next load-more
            // asks for the following page.
            signUsePage++
        }
    }

    //获取券列表
    private fun getCertList(showLoading: Boolean) {
        // Same flow as the sign list, using the voucher adapter, list view and page counter.
        SignService.getCertList(findViewById<ClearEditText>(R.id.et_search).text.toString(),
                packageUseRecordFilterParams.startDate,
                packageUseRecordFilterParams.endDate,
                certUsePage).observe(this, showLoading) {
            findViewById<UltimateRecyclerView>(R.id.rv_cert_use).setRefreshing(false)
            if (certUsePage == 0) {
                certUseAdapter.list.clear()
            }
            it?.list?.let { list -> certUseAdapter.list.addAll(list) }
            certUseAdapter.notifyDataSetChanged()

            if ((it?.list?.size ?: 0) >= 20) {
                findViewById<UltimateRecyclerView>(R.id.rv_cert_use).reenableLoadmore()
            } else {
                findViewById<UltimateRecyclerView>(R.id.rv_cert_use).disableLoadmore()
            }
            certUsePage++
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the filter and the lists stay as they were.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // An OK result for request code 0 closes this screen as well.
            0 -> {
                finish()
            }
            1 -> {
                data?.let {
                    // The new filter is applied only when the extra is a
                    // PackageUseRecordFilterParams. The checked tab is then reset to page 0 and
                    // reloaded with loading shown.
                    it.getSerializableExtra("intent_object_data")?.run {
                        if (this is PackageUseRecordFilterParams) {
                            packageUseRecordFilterParams = this
                            when (findViewById<RadioGroup>(R.id.rg_use_type).checkedRadioButtonId) {
                                R.id.rb_sign -> {
                                    signUsePage = 0
                                    getSignUseList(true)
                                }
                                R.id.rb_cret -> {
                                    certUsePage = 0
                                    getCertList(true)
                                }
                            }
                        }
                        CastError()
                    }
                }

            }
            else -> {
            }
        }
    }

}

/*
 * Shows a list of recharge orders fetched with the current filter, and lets the user change the
 * filter or open one order. onCreate sends the toolbar search button to a filter screen, passing
 * the current RechargeRecordFilterParams. It sends an item click to a result screen, and both
 * screens are started for a result. getData passes the four filter fields to
 * SignService.getOrderList and replaces the adapter contents with the reply. onActivityResult acts
 * only on RESULT_OK: request 1 takes the returned filter and reloads, and request 0 closes this
 * screen.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.recharges.RechargeRecordBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.RechargeRecordFilterParams
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.utils.UiUtils

class RechargeRecordActivity : BaseActivity() {
    private val adapter by lazy { RechargeRecordAdapter(this) }
    /**
     * Holds the current filter, which starts with default values. It is sent to the filter screen
     * and replaced by what that screen returns, so each reload uses the latest filter.
     */
    private var rechargeRecordFilterParams = RechargeRecordFilterParams()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record)
        findViewById<TextView>(R.id.toolbar_title).text = "充值记录"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.toolbar_more).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_more).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(this, R.mipmap.icon_searchj_black),
            null
        )
        findViewById<TextView>(R.id.toolbar_more).setOnClickListener {
            val intent = Intent(this@RechargeRecordActivity, RechargeRecordFilterActivity::class.java)
            // onActivityResult reads the returned params back under this same key.
            intent.putExtra("intent_object_data", rechargeRecordFilterParams)
            startActivityForResult(intent, 1)
        }


        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        // Transparent 12dp dividers, including one after the last item, work as spacing between
        // cards.
        findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(UiUtils.dp2px(12f))
                .showLastDivider().build()
        )
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, RechargeResultActivity::class.java)
            intent.putExtra("object_boolean", true)
            intent.putExtra("object_name", adapter.data[position] as RechargeRecordBean)
            startActivityForResult(intent, 0)
        }

        getData()
    }

    private fun getData() {
        SignService.getOrderList(
            rechargeRecordFilterParams.pay_type,
            rechargeRecordFilterParams.pay_state,
            rechargeRecordFilterParams.startDate,
            rechargeRecordFilterParams.endDate
        )
            .observe(this@RechargeRecordActivity) {
                // Clearing first makes each reload replace the list rather than append to it; if
                // the reply or its list is null, the list stays empty.
                adapter.data.clear()
                it?.list?.let { it1 -> adapter.addData(it1) }

                adapter.notifyDataSetChanged()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled return leaves both the filter and this screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Request 0 comes from the result screen, and an OK from it closes this list as well.
            0 -> finish()

            1 -> {
                if (data != null) {
                    data.getSerializableExtra("intent_object_data")?.let {
                        // A returned extra of any other type is ignored and no reload happens.
                        if (it is RechargeRecordFilterParams) {
                            rechargeRecordFilterParams = it
                            getData()
                        }
                    }
                }
            }
        }
    }
}

/*
 * Lets the user choose a received-state filter and whether to show revoked orders, then hands both
 * back to the calling screen as an activity result. The screen reads its starting values from the
 * "object_name" (Boolean) and "intent_object_data" (AccountBean) extras, and saving writes the
 * same two keys back with RESULT_OK. The chosen state lives in one AccountBean: its name holds the
 * label shown on screen and its account_id holds the code passed on.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.OrderStateSelectAdapter
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import kotlinx.android.synthetic.main.activity_order_list_filter.*

/**
 * description： 订单列表筛选
 */
class OrderListFilterActivity : BaseActivity() {
    private var orderState : AccountBean? = null
    private var isShowRevokeOrder : Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list_filter)
        isShowRevokeOrder = intent.getBooleanExtra("object_name", false)
        // The safe cast gives null when the extra is missing or has another type, so the label
        // then falls back to "全部".
        orderState = intent.getSerializableExtra("intent_object_data") as? AccountBean?
        toolbar_title.text = "筛选"
        toolbar_back.setOnClickListener { this.finish() }
        tv_order_state.text = orderState?.name ?: "全部"
        switch_show_disable_customer.isChecked = isShowRevokeOrder
        tv_save.setOnClickListener {
            val intent = Intent()
            intent.putExtra("object_name", switch_show_disable_customer.isChecked)
            intent.putExtra("intent_object_data", orderState)
            this.setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
        ll_order_status.setOnClickListener {
            showStateSelectDialog()
        }
    }

    private fun showStateSelectDialog() {
        // The bean is created when the dialog opens so the item handler has an object to write
        // into. If the user closes the dialog without picking, save still returns this new bean
        // with its name and account_id unset.
        if (orderState == null) {
            orderState = AccountBean()
        }
        val commonBottomSelectDialog = CommonBottomSelectDialog<String>()
        val arr:List<String> = arrayListOf("全部", "未收款", "部分收款", "已收款")
        val adapter = OrderStateSelectAdapter(arr.toMutableList())
        commonBottomSelectDialog.adapter = adapter
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val item = baseAdapter.getItem(position) as String
            orderState?.name = item
            tv_order_state.text = orderState?.name ?: "全部"
            // position 0 ("全部") clears the state filter
            orderState?.account_id = when (position) {
                1 -> "0"
                2 -> "1"
                3 -> "2"
                else -> null
            }
            commonBottomSelectDialog.dismiss()
        }
        commonBottomSelectDialog.show(supportFragmentManager, "commonBottomSelectDialog")
    }
}

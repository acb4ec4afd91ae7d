/*
 * Edits a RechargeRecordFilterParams received from the caller and returns it as the activity
 * result. Pay state and pay type are picked in LocalTypeActivity, whose reply comes back through
 * onActivityResult under request code 0 or 1. Dates come from DatePickerDialogUtils callbacks.
 * Each choice is written both to the shared params object and to its text view, so the two stay in
 * step. Reset swaps in a fresh params object, and search returns whichever object is current.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.RechargeRecordFilterParams
import com.solsarex.saas.easy.utils.DatePickerDialogUtils
import com.solsarex.saas.easy.utils.OnDateSetListener
import kotlinx.android.synthetic.main.activity_recharge_record_filter.*

class RechargeRecordFilterActivity : BaseActivity() {

    // Shared state that every picker writes into and that search returns; reset replaces the whole
    // object rather than clearing fields.
    private var rechargeRecordFilterParams: RechargeRecordFilterParams? = null

    // Options offered for pay state; each account_id is the value later stored in pay_state, and
    // the first entry sets no id.
    private val payStates by lazy {
        mutableListOf(
            AccountBean().apply {
                name = "全部"
            },
            AccountBean().apply {
                account_id = "1"
                name = "已支付"
            },
            AccountBean().apply {
                account_id = "0"
                name = "支付失败"
            }
        )
    }

    // Options offered for pay type; as with payStates, account_id is what gets stored in pay_type
    // and the first entry sets no id.
    private val payTypes by lazy {
        mutableListOf(
            AccountBean().apply {
                name = "全部"
            },
            AccountBean().apply {
                account_id = "2"
                name = "微信"
            },
            AccountBean().apply {
                account_id = "1"
                name = "支付宝"
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record_filter)

        toolbar_title.text = "搜索"
        toolbar_back.setOnClickListener { finish() }

        // Read with a safe cast under the same key that search uses for the result, so a missing
        // or wrong-typed extra leaves the field null.
        rechargeRecordFilterParams =
            intent.getSerializableExtra("intent_object_data") as? RechargeRecordFilterParams

        // Request code 0: pay state selection
        ll_pay_state.setOnClickListener {
            LocalTypeActivity.start(
                this,
                payStates,
                rechargeRecordFilterParams?.pay_state,
                "选择支付状态",
                0
            )
        }

        // Request code 1: pay type selection
        ll_pay_type.setOnClickListener {
            LocalTypeActivity.start(
                this,
                payTypes,
                rechargeRecordFilterParams?.pay_type,
                "选择支付方式",
                1
            )
        }

        ll_start_date.setOnClickListener {
            // The current label is passed as the starting date, so the picker opens on the last
            // chosen value.
            DatePickerDialogUtils.show(
                fragmentManager,
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        rechargeRecordFilterParams?.startDate = date
                        tv_start_date.text = date
                    }
                },
                tv_start_date.text.toString()
            )
        }

        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(
                fragmentManager,
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        rechargeRecordFilterParams?.endDate = date
                        tv_end_date.text = date
                    }
                },
                tv_end_date.text.toString()
            )
        }

        tv_reset.setOnClickListener {
            // A new default object replaces the old one, so the date views then show its default
            // dates; the two type labels are reset by hand.
            rechargeRecordFilterParams = RechargeRecordFilterParams()

            tv_pay_state.text = "全部"
            tv_pay_type.text = "全部"
            tv_start_date.text = rechargeRecordFilterParams?.startDate
            tv_end_date.text = rechargeRecordFilterParams?.endDate
        }

        tv_search.setOnClickListener {
            // The params go back under the key they arrived with, so the caller can read them the
            // same way it sent them.
            val intent = Intent()
            intent.putExtra("intent_object_data", rechargeRecordFilterParams)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Shows the name of the first option whose account_id equals the stored value. For
        // example, pay_type "2" shows the second payTypes entry, and with no match the label
        // becomes null.
        tv_pay_state.text = payStates.find { rechargeRecordFilterParams?.pay_state == it.account_id }?.name
        tv_pay_type.text = payTypes.find { rechargeRecordFilterParams?.pay_type == it.account_id }?.name
        tv_start_date.text = rechargeRecordFilterParams?.startDate
        tv_end_date.text = rechargeRecordFilterParams?.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns early, leaving both the params and the labels unchanged.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            0 -> {
                // The chosen id and its display name come back under object_id and object_name.
                rechargeRecordFilterParams?.pay_state = data?.getStringExtra("object_id")
                tv_pay_state.text = data?.getStringExtra("object_name")
            }
            1 -> {
                rechargeRecordFilterParams?.pay_type = data?.getStringExtra("object_id")
                tv_pay_type.text = data?.getStringExtra("object_name")
            }
        }
    }
}

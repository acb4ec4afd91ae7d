/*
 * Shows the user's cash-out balances and past cash-out records, and lets them submit a new
 * cash-out request. onCreate sets up the screen, wires the request button and calls getDetails.
 * getDetails loads UserService.cashOut into the amount fields, the record adapter and canCashOut.
 * The button's check reads canCashOut and the displayed amount, so it depends on getDetails having
 * finished. Until then canCashOut is null and every request is refused. A submitted request
 * dismisses the dialog and calls getDetails again to refresh everything.
 */
package com.solsarex.saas.easy.activity.withdraw

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils

import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.WithDrawConfirmDialog
import kotlinx.android.synthetic.main.activity_with_draw.*

class WithDrawActivity : BaseActivity() {

    private val adapter by lazy { WithDrawRecordAdapter() }
    val greaterAmount = "200"
    // Null until the first getDetails response arrives; only an exact true lets the confirm dialog
    // open.
    var canCashOut: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_draw)
        UiUtils.setStatusBarColor(this, R.color.color_e6)
        UiUtils.setNativeLightStatusBar(this, false)
        (iv_back.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
        iv_back.setOnClickListener { finish() }
        tv_request_with_draw.setOnClickListener {
            // Compares the formatted text currently on screen, not the raw server value that
            // getDetails received.
            val greaterOrEqualsOther = BigDecimalUtils.greaterOrEqualsOther(tv_amount.text.toString(), greaterAmount)
            if (canCashOut == true && greaterOrEqualsOther) {
                val dialog = WithDrawConfirmDialog()
                dialog.amount = tv_amount.text.toString()
                // The dialog hands back pwd, which is passed to saveCashOut. When the observed
                // response arrives, the dialog closes and getDetails reloads the balances and
                // list.
                dialog.onClickWithDraw = { pwd ->
                    UserService.saveCashOut(pwd).observe(this@WithDrawActivity) { _ ->
                        dialog.dismiss()
                        ToastUtils.show("已提交申请!")
                        getDetails()
                    }
                }
                dialog.show(supportFragmentManager, "WithDrawConfirmDialog")
            } else {
                // The amount check is tested first, so when both checks fail, the amount message
                // is the one shown.
                if(!greaterOrEqualsOther){
                    ToastUtils.show("满200元才可以提现!!")
                }else{
                    ToastUtils.show("您目前不能提现!")
                }

            }
        }
        rv_data.setHasFixedSize(true)
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_dd))
                .size(UiUtils.dp2px(1f))
                .build())
        rv_data.adapter = adapter
        getDetails()
    }

    fun getDetails() {
        UserService.cashOut().observe(this) { data ->
            tv_amount.text = data?.amount.toNumber()
            tv_with_draw_amount.text = data?.cash_out_amount.toNumber()
            tv_check_amount.text = data?.cash_audit_amount.toNumber()
            // A null list leaves the adapter's previous rows in place.
            data?.cash_out_list?.let { adapter.setNewData(it) }
            canCashOut = data?.canCashOut
            // Uses the raw data.amount, whereas the click handler uses the formatted tv_amount
            // text. The button styling is applied only when both conditions hold.
            if (data?.canCashOut == true && BigDecimalUtils.greaterOrEqualsOther(data.amount, greaterAmount)) {
                tv_request_with_draw.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_26)
                tv_request_with_draw.delegate.cornerRadius = UiUtils.dp2px(6f)
                tv_request_with_draw.requestLayout()
            }
        }
    }
}

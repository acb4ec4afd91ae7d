/*
 * Shows the result of a refund: the amount and a note that the money goes back by the original
 * route, plus a button to the bill detail for that refund. The start method packs the refund id,
 * amount and name as intent extras under the same keys onCreate reads back.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class RefundResultActivity : BaseActivity() {
    private var mRefundId: String? = null
    private var mAmount: String? = null
    private var mName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_result)

        // These keys must match those used in start. A missing extra comes back as null.
        mRefundId = intent.getStringExtra("refundId")
        mAmount = intent.getStringExtra("amount")
        mName = intent.getStringExtra("name")

        val tvDesc = findViewById<TextView>(R.id.tv_desc)
        tvDesc.text = "金额将原路退回至对方账户，退款金额为"

        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        // The amount string is formatted to two decimal places and prefixed with the yuan sign.
        tvAmount.text = "¥" + NumberUtils.toString(mAmount, 2)

        // 查看详情
        val tvSeeDetail = findViewById<RoundTextView>(R.id.tv_see_detail)
        tvSeeDetail.setOnClickListener(View.OnClickListener { v ->
            BillDetailActivity.start(this@RefundResultActivity, mRefundId)
            // This screen finishes after opening the detail, so going back from the detail does
            // not return here.
            finish()
        })
        val viewBack = findViewById<RelativeLayout>(R.id.view_back)
        viewBack.setOnClickListener { v -> finish() }
    }

    companion object {
        /**
         * Each argument may be null and is stored as-is, so onCreate reads null for it.
         */
        fun start(context: Context, refundId: String?, amount: String?, name: String?) {
            val intent = Intent(context, RefundResultActivity::class.java)
            intent.putExtra("refundId", refundId)
            intent.putExtra("amount", amount)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }
}

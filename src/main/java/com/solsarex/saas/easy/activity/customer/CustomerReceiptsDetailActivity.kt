/*
 * Shows one receipt's details and lets the user continue an online payment or revoke the receipt.
 * initView reads the receipt id from the launching intent and wires the clicks; getReceiptDetail
 * then fetches the receipt and fills the views. The fetch also stores isOnlineOrder and
 * amountReceived, which the click handlers read later, so initView must run before the first
 * fetch. When the receipt's expiry is still ahead, a one-second countdown runs and closes the
 * screen when it ends. A successful revoke returns RESULT_OK to the caller.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.online_pay.ScanPayActivity
import com.solsarex.saas.easy.adapter.customer.CustomerReceiptsDetailOrderAdapter
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.PeterTimeCountTimer
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

class CustomerReceiptsDetailActivity : BaseActivity() {

    private var receiptId: String? = null
    /**
     * Created with no data; each fetch replaces its rows through setNewData.
     */
    val orderAdapter: CustomerReceiptsDetailOrderAdapter by lazy {
        CustomerReceiptsDetailOrderAdapter(null)
    }
    /**
     * Filled from the fetched receipt; until the fetch returns, this and amountReceived stay null.
     */
    var isOnlineOrder: String? = null
    var amountReceived: String? = null
    var peterTimeCountTimer: PeterTimeCountTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_customer_receipts_detail)

        initView()

        getReceiptDetail()
    }

    private fun initView() {

        findViewById<TextView>(R.id.toolbar_title).text = "收款详情"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }

        // getReceiptDetail sends this id, so it has to be read before the fetch in onCreate.
        receiptId = intent.getStringExtra("object_id")

        findViewById<RecyclerView>(R.id.rcy_orders).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_orders).adapter = orderAdapter

        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            // Passes the amount from the latest fetch, or null if the detail has not loaded yet.
            ScanPayActivity.start(this, receiptId, amountReceived, 2)
            finish()
        }

        // A value of "1" selects the online-payment variant of the revoke dialog.
        findViewById<TextView>(R.id.tv_revoke).setOnClickListener { showRevokeDialog(receiptId, isOnlineOrder == "1") }
    }

    private fun getReceiptDetail() {
        CustomerService.getReceiptDetail(receiptId).observe(this) {
            it?.apply {
                isOnlineOrder = it.is_online_order
                // expire_time is multiplied by 1000 to compare it with the clock in milliseconds,
                // and the online-pay block shows only while that difference is positive.
                findViewById<LinearLayout>(R.id.ll_online_pay).visibility = if (NumberUtils.toLong(it.expire_time) * 1000 - System.currentTimeMillis() > 0) View.VISIBLE else View.GONE
                findViewById<RelativeLayout>(R.id.rl_revoke).visibility = if (it.state == "0") View.VISIBLE else View.GONE
                if(NumberUtils.toLong(it.expire_time) * 1000 - System.currentTimeMillis() > 0) {
                    // The timer starts with the milliseconds remaining until expiry and ticks
                    // every 1000 ms.
                    peterTimeCountTimer = PeterTimeCountTimer(NumberUtils.toLong(it.expire_time) *1000 - System.currentTimeMillis(),1000)
                    peterTimeCountTimer?.setOnTimerProgressListener { millisUntilFinished ->
                        val time = millisUntilFinished / (1000 * 60 * 60)
                        val min = millisUntilFinished % (1000 * 60 * 60) / (1000 * 60)
                        val s = millisUntilFinished % (1000 * 60) / 1000
                        val timeText = (if (time >= 10) time else "0$time").toString() + ":" + (if (min >= 10) min else "0$min").toString() + ":" + (if (s >= 10) s else "0$s")
                        findViewById<TextView>(R.id.tv_timer).text = timeText
                    }
                    // When expiry is reached, the timer shows zeros and the screen closes.
                    peterTimeCountTimer?.setOnTimerFinishListener {
                        findViewById<TextView>(R.id.tv_timer).text = "00:00:00"
                        finish()
                    }
                    peterTimeCountTimer?.start()
                }
                findViewById<TextView>(R.id.tv_date).text = it.date
                amountReceived = it.amount_received
                findViewById<TextView>(R.id.tv_amount_received).text = it.amount_received + "元"
                val list = it.order_list
                orderAdapter.setNewData(list)
            }
        }
    }

    private fun showRevokeDialog(receiptId: String?, showOnlinePayTip: Boolean) {
        // Both the dialog type and the confirm action use the receiptId argument, not the field.
        val dialog = ConfirmCommonDialog.newInstance(if (showOnlinePayTip) 14 else 7, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                // On success the screen sets RESULT_OK before finishing, so the activity that
                // called start learns of the revoke.
                CustomerService.revokeReceipt(receiptId).observe(this@CustomerReceiptsDetailActivity, true) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        })
        dialog.show(supportFragmentManager, "receiptRevokeDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null data intent or a missing paySuccess extra makes the check false, so the detail is
        // fetched again only after a confirmed payment.
        if (requestCode == 4144 && data?.getBooleanExtra("paySuccess", false) == true) {
            getReceiptDetail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates views or calls finish once the activity is
        // destroyed.
        peterTimeCountTimer?.cancel()
    }

    companion object {
        /**
         * Starts the screen for a result with request code 4147 and passes the id under
         * "object_id", the key initView reads.
         */
        fun start(context: Activity, receiptId: String?) {
            val intent = Intent(context, CustomerReceiptsDetailActivity::class.java)
            intent.putExtra("object_id", receiptId)
            context.startActivityForResult(intent, 4147)
        }
    }

}

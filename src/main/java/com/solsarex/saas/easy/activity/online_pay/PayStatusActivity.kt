/*
 * Shows the paid amount after a scan payment and offers follow-up actions chosen by orderType.
 * Types 0 and 1 get sales-order wording, a cashier-detail link and a print button. Types 2 to 4
 * link to the customer receipts detail and offer to continue collecting. Printing takes two steps:
 * the presenter is asked for print detail for sellId, and returnOrderPrintResult prints what it
 * receives. Printer connection callbacks are observed only between onStart and onStop, and a
 * successful connection triggers a fresh print-detail request.
 */
package com.solsarex.saas.easy.activity.online_pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CustomerReceiptsDetailActivity
import com.solsarex.saas.easy.activity.order.OrderDetailPresenter
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.RxBus
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpanUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.print.PrintManyUtils
import rx.bus.Bus

/**
 * 扫码支付状态页
 *
 */
class PayStatusActivity : BaseActivity(), PrinterObserver {
    /**
     * Built at construction, before onCreate runs. getPrintDetail is reached from the print
     * button, from a 4115 result and from a connected-printer callback.
     */
    private val presenter = OrderDetailPresenter(this)
    private var sellId: String? = null
    private var totalAmount: String? = null
    /**
     * Read from the intent in initView and 0 when the extra is missing. It decides the button
     * texts, colors, visibility and click targets below.
     */
    private var orderType: Int = 0 // 订单类型

    companion object {
        fun start(context: Activity, sellId: String?, totalAmount: String?, orderType:Int = 0) {
            val intent = Intent(context, PayStatusActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            context.startActivityForResult(intent, 4146)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_status)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { onBackPressed() }

        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)
        SpanUtil.setTextSizeSpan(this, findViewById(R.id.tv_amount), "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 30f)
        findViewById<TextView>(R.id.tv_look_detail).text = when(orderType) {
            0, 1 -> "查看销售单明细"
            else -> "查看详情"
        }
        findViewById<TextView>(R.id.tv_look_detail).setOnClickListener {
            // For any type outside 2 to 4, this button only closes the screen.
            if (orderType == 2 || orderType == 3 || orderType == 4) {
                CustomerReceiptsDetailActivity.start(this, sellId)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_look_cashier).text = if (orderType == 2 || orderType == 3 || orderType == 4 ) "继续收款" else "查看收银明细"
        findViewById<TextView>(R.id.tv_look_cashier).setTextColor(when(orderType) {
            2, 3, 4 -> ContextCompat.getColor(this, R.color.color_white)
            else -> ContextCompat.getColor(this, R.color.color_2f)

        })
        findViewById<TextView>(R.id.tv_look_cashier).setBackgroundResource(when(orderType) {
            2,3,4 -> R.drawable.shape_rec_26_r4
            else -> R.drawable.shape_rec_str_cc_f5_r4
        })
        // Every type other than 0 and 1, including values above 4, posts MODIFY_OWED_ORDER on the
        // bus instead of opening the cashier detail.
        findViewById<TextView>(R.id.tv_look_cashier).setOnClickListener {
            if (orderType == 0 || orderType == 1) {
                ScanCashierDetailActivity.start(this)
            } else {
                Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_print).visibility = if (orderType == 0 || orderType == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_print).setOnClickListener {
            // Bluetooth is checked before the request is sent, and checked again when the detail
            // comes back.
            if (PrintManyUtils.checkBluetoothEnable(this)) {
                presenter.getPrintDetail(sellId)
            }
        }
    }
    /**
     * 获取订单打印详情
     */
    fun returnOrderPrintResult(t: OrderPrintBean?) {
        // A null detail prints nothing. Bluetooth is rechecked because it may have changed while
        // the request ran.
        t?.let {
            if (PrintManyUtils.checkBluetoothEnable(this)) {
                PrintManyUtils.printRDOrderDetail(this, it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // Only a successful 4115 result with intent_printer_connecting set to true triggers a
        // refetch; a missing extra counts as false.
        if (requestCode == 4115 && data != null) {
            if (data.getBooleanExtra("intent_printer_connecting", false)) {
                presenter.getPrintDetail(sellId)
            }
        }
    }

    override fun onBackPressed() {
        // Unlike the detail button, type 3 is not included here, so going back from a type 3 order
        // only closes the screen.
        if (orderType == 2 || orderType == 4) {
            CustomerReceiptsDetailActivity.start(this, sellId)
        }
        finish()
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // The callback thread is not assumed to be the UI thread, so the toast and the fetch are
        // posted to it.
        runOnUiThread {
            when (state) {
                // State 1 is handled as a connection success; every other state value shows the
                // failure toast.
                1 -> {
                    ToastUtils.showShort("连接成功！")
                    presenter.getPrintDetail(sellId)
                }
                else -> {
                    ToastUtils.showShort("连接失败")
                }
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, p1: ByteArray?) {

    }

    /**
     * Pairs with the add in onStart, so printer callbacks arrive only while the activity is
     * started.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }
}

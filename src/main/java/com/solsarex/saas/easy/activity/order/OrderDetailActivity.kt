/*
 * Shows one sales order fetched by id and lets the user switch it between a read-only detail
 * layout and an edit layout, then save the edits. initView reads the order id (from a deep-link
 * URI or from extras) and sets the click listeners, and onLoad asks the presenter for the order.
 * returnOrderDetailResult fills the views according to isModify. In edit mode the shared
 * productList, accountId and the bean's other_amount are changed by dialogs and by
 * onActivityResult, then checked by checkData and sent through buildParams. The activity is
 * registered as a printer observer from onCreate or onRestart until onStop, and a connected
 * printer triggers a print-data request.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CollectionAdapter
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.activity.online_pay.ScanPayActivity
import com.solsarex.saas.easy.activity.online_pay.ScanPayApplyActivity
import com.solsarex.saas.easy.activity.voucher_center.SelectAuthenticationActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.adapter.OrderConfirmAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.DisbursementBean
import com.solsarex.saas.easy.bean.OrderDetailBean
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.bean.ShareOrderBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.params.ProductParams
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.FloorValueFilter
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.ShareUtil
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.utils.keyboard.SalesGoodEditDialog
import com.solsarex.saas.easy.utils.print.PrintManyUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.view.dialog.SalesSuccessDialog

import kotlinx.android.synthetic.main.activity_order_detail.*

import rx.bus.Bus

/**
 * 类描述：小票详情
 */
class OrderDetailActivity : BaseActivity(), PrinterObserver {

    /**
     * Rebuilt with this activity on every initView call, so a new intent also gets a new
     * presenter.
     */
    private lateinit var presenter: OrderDetailPresenter
    /**
     * Last loaded order; later code reads it for validation and params, and onActivityResult
     * replaces its other_amount in place.
     */
    var orderDetailBean: OrderDetailBean? = null
    /**
     * Order id from the deep-link "id" query parameter or the "object_id" extra; passed to every
     * presenter request.
     */
    var sellId: String? = null
    var customerId: String? = null
    /**
     * Payment account, taken from the loaded order and replaced by the account picker result;
     * null, empty or "0" counts as no account in checkData.
     */
    private var accountId: String? = null
    private var productTotalAmount: Double = 0.0
    /**
     * Edit-mode flag that drives the layout in returnOrderDetailResult, the adapter type, item
     * taps and what tv_modify does; set by tv_modify and cleared after a successful save.
     */
    private var isModify = false
    /**
     * Comes from the "object_is_news" extra and is cleared once the success dialog has shown, so
     * later reloads do not show it again.
     */
    private var isShowSuccess = false
    /**
     * Backing list handed to the adapter; code that changes it must call notifyDataSetChanged
     * afterwards.
     */
    private val productList = arrayListOf<ProductBean>()
    /**
     * Built on first access inside initView, with productList as its data.
     */
    private val orderAdapter by lazy { OrderConfirmAdapter(productList) }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets initView read the new deep link or extras; setOnClickListener
        // replaces the old listeners instead of stacking them.
        this.intent = intent
        initView()
        onLoad()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // Registered before the first load; onStop removes it and onRestart adds it again.
        PrinterObserverManager.getInstance().add(this)
        initView()
        onLoad()

        // Reloads the order when a COMPLETE_SIGNATURE event arrives, so the signature state and
        // buttons refresh.
        Bus.get().with(this).take(BusConstants.COMPLETE_SIGNATURE).subscribe {
            onLoad()
        }
    }

    private fun initView() {
        presenter = OrderDetailPresenter(this)
        // If the data URI string starts with this scheme prefix, the id comes from its "id" query
        // parameter and isShowSuccess keeps its current value. The URI built for
        // SelectAuthenticationActivity below has this form with ?id=sellId, so it leads back to
        // this order.
        if (intent.data?.toString()?.startsWith("zhimadikuaijizhang") == true) {
            sellId = intent.data?.getQueryParameter("id")
        } else {
            sellId = intent.getStringExtra("object_id")
            isShowSuccess = intent.getBooleanExtra("object_is_news", false)
        }

        toolbar_back.setOnClickListener { finish() }

        // In detail mode this toolbar button carries the print icon; it requests print data only
        // when the Bluetooth check passes.
        toolbar_more.setOnClickListener {
            if (PrintManyUtils.checkBluetoothEnable(this)) {
                presenter.getPrintDetail(sellId)
            }
        }

        ll_online_pay.setOnClickListener {
            // When the stored "sp_open_online_pay" flag is "1", scan payment opens with the
            // order's owed amount; otherwise the apply page opens.
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                ScanPayActivity.start(this, sellId, orderDetailBean?.owed_amount, 1, false)
            } else {
                ScanPayApplyActivity.start(this, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL,
                    HttpUtils.getHeadParams(), "扫码收银")
            }
        }

        tv_share.setOnClickListener {
            orderDetailBean?.let { bean -> showShareOrderDialog(bean) }
        }

        // ll_date is enabled only in edit mode, so date taps reach DateClickListener only while
        // editing.
        ll_date.setOnClickListener(DateClickListener(this))

        ll_cost.setOnClickListener {
            // Passes a new mutable list made by toMutableList, plus edit or detail mode depending
            // on isModify.
            DisbursementActivity.start(this, if (isModify) DisbursementActivity.TYPE_EDIT else DisbursementActivity.TYPE_DETALIS, orderDetailBean?.other_amount?.toMutableList())
        }

        tv_product_add.setOnClickListener { OrderGoodListActivity.start(this, productList) }

        rcy_good.layoutManager = LinearLayoutManager(this)
        rcy_good.adapter = orderAdapter
        rcy_good.isNestedScrollingEnabled = false
        // Taps open the item editor only in edit mode; detail mode ignores them.
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            if (isModify) {
                val item: ProductBean? = adapter.getItem(position) as ProductBean?
                if (item != null) {
                    showGoodEditDialog(item, position)
                }
            }
        }

        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // After removing the row, initGoodView recomputes the visible total and hides
                    // the list when it is empty.
                    adapter.remove(position)
                    initGoodView()
                }
            }
        }

        ll_account.setOnClickListener {
            AccountSelectActivity.start(this, accountId)
        }

        // Two roles: in edit mode it validates and submits; in detail mode it enters edit mode
        // only when have_receipt is "0".
        tv_modify.setOnClickListener {
            if (isModify) {
                if (checkData()) {
                    presenter.sellModify(buildParams())
                }
            } else {
                if (orderDetailBean?.have_receipt == "0") {
                    isModify = true
                    // Re-renders the bean that is already loaded in the edit layout, without a new
                    // request.
                    returnOrderDetailResult(orderDetailBean)
                } else {
                    ToastUtils.show("该单据已关联了收款单，无法修改！")
                }
            }
        }

        tv_signature.setOnClickListener(SignatureClickListener(this))

        tv_revoke.setOnClickListener(RevokeClickListener(this))
    }

    fun showNotSignDialog(isCustomer: Boolean) {
        // isCustomer picks the dialog variant; confirming leads either to the choice of signing
        // method or straight to authentication with a URI that returns to this order.
        val dialog = ConfirmCommonDialog.newInstance(if (isCustomer) 9 else 10, null)

        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isCustomer) {
                    showCustomerNeedSignTypeDialog()
                } else {
                    val intent = Intent(this@OrderDetailActivity, SelectAuthenticationActivity::class.java)
                    intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/OrderDetails?id=$sellId")
                    startActivity(intent)
                }
            }
        })

        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * 客户需要签名 的签名方式选择
     */
    private fun showCustomerNeedSignTypeDialog() {
        // Bottom sheet whose row positions map to the branches of the listener below; any tap
        // dismisses it.
        val dialog = CommonBottomSelectDialog<String>()
        val adapter = CollectionAdapter()
        dialog.adapter = adapter
        dialog.show(supportFragmentManager, "commonBottomSelectDialog")

        // Position 0 sends the authentication SMS through the presenter and position 1 opens
        // authentication, so the order of these strings must match the when branches.
        val needSinTypeArr = arrayListOf("发送实名认证短信", "立即实名认证")
        adapter.addData(needSinTypeArr)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    presenter.sendAuthMessage(sellId)
                }
                1 -> {
                    val intent = Intent(this, SelectAuthenticationActivity::class.java)
                    intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/OrderDetails?id=$sellId")
                    startActivity(intent)
                }
                else -> {
                }
            }
            dialog.dismiss()
        }
    }

    fun showBuyPackageDialog() {
        // Confirming opens the voucher center.
        val dialog = ConfirmCommonDialog.newInstance(8, null)

        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@OrderDetailActivity, VoucherCenterActivity::class.java))
            }
        })

        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * 获得商品总金额
     */
    private fun getProductTotalAmount(): Double {
        // Plain double sum of getTotalAmount over the current list; an empty list gives 0.0.
        var amount = 0.0
        productList.forEach {
            amount += it.getTotalAmount()
        }
        return amount
    }

    /**
     * 获得欠款金额
     */
    private fun getOwed(): Double {
        // Adds the other amounts to the product total and passes that to NumberUtils.sub together
        // with the floor and received fields. For example, products 100, other 10, floor 0.5 and
        // received 50 give 59.5. checkData rejects a negative result.
        var otherAmount = 0.0
        orderDetailBean?.other_amount?.forEach {
            otherAmount += NumberUtils.toDouble(it.amount)
        }
        return NumberUtils.sub(getProductTotalAmount() + otherAmount,
            NumberUtils.toString(et_floor_amount), NumberUtils.toDouble(et_receive_amount))
    }

    fun onLoad() {
        // Called from onCreate, onNewIntent, the signature event, a successful save and a paid
        // online payment, so every path fetches fresh data.
        presenter.getSellDetail(sellId)
        UserService.userInfo().observe(this, false, OnUserInfo)
    }

    fun returnOrderDetailResult(t: OrderDetailBean?) {
        // The title is set even for a null bean; every other view is updated only for a non-null
        // one.
        toolbar_title.text = if (isModify) "修改订单" else "订单详情"

        if (t != null) {
            customerId = t.custom_id
            orderDetailBean = t
            accountId = t.account_id
            tv_product_label.text = if (isModify) "商品" else "商品明细"

            if (isModify) {
                tv_signature.visibility = View.GONE
                tv_revoke.visibility = View.GONE
                toolbar_more.visibility = View.GONE
                tv_share.visibility = View.GONE
                tv_customer_name.visibility = View.VISIBLE
                rl_sales_state.visibility = View.GONE
                rl_sales_customer.visibility = View.GONE
                iv_online_pay.visibility = View.GONE
                ll_online_pay.visibility = View.GONE
                tv_product_add.visibility = View.VISIBLE
                ll_floor.visibility = View.VISIBLE
                ll_receive_amount.visibility = View.VISIBLE
                ll_account.visibility = View.VISIBLE
                tv_customer_name.text = "客户：${t.custom_name}"
                et_note.isEnabled = true
                et_note.hint = "请输入备注信息"

                // Floor and received fields are filled only for nonzero values, so zero leaves
                // them empty.
                if (NumberUtils.toDouble(t.floor_amount) != 0.0) {
                    et_floor_amount.setText(NumberUtils.toStringDecimal(t.floor_amount))
                }

                val floorValueFilter = FloorValueFilter().setDigits(2)
                et_floor_amount.filters = arrayOf(floorValueFilter)
                // The key listener also accepts '-' and '.', so a negative floor can be typed; the
                // received field gets no such listener.
                et_floor_amount.keyListener = DigitsKeyListener.getInstance("0123456789.-")

                val moneyValueFilter = MoneyValueFilter().setDigits(2)
                et_receive_amount.filters = arrayOf(moneyValueFilter)

                if (NumberUtils.toDouble(t.received_amount) != 0.0) {
                    et_receive_amount.setText(NumberUtils.toStringDecimal(t.received_amount))
                }

                ll_date.isEnabled = true

                tv_account_name.text = t.account_name
                rl_modify.visibility = View.VISIBLE
                tv_modify.text = "保存"
            } else {
                // State "7" is shown as revoked and every other state as sold.
                if (t.state == "7") {
                    tv_order_state.text = "已撤销"
                    tv_order_state.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_revoke_status, 0, 0, 0)
                } else {
                    tv_order_state.text = "已销售"
                    tv_order_state.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_sales_status, 0, 0, 0)
                }

                val customId = orderDetailBean?.custom_id

                // Hidden when received_state is "2", when already signed, when revoked, or when
                // the customer id is "0" or missing; otherwise the signature button shows.
                tv_signature.visibility = when {
                    "2" == orderDetailBean?.received_state || orderDetailBean?.isSign() == true || orderDetailBean?.state == "7" || orderDetailBean?.custom_id == "0" -> View.GONE
                    customId.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }

                // The signature image is loaded only when the order is signed and has a non-empty
                // sign_url.
                if (orderDetailBean?.isSign() == true && !orderDetailBean?.sign_url.isNullOrEmpty()) {
                    ll_customer_signature.visibility = View.VISIBLE
                    ImageLoader.getInstance().load(orderDetailBean?.sign_url).into(iv_customer_signature)
                }

                iv_online_pay.visibility = if (orderDetailBean?.is_online_order() == "1" && orderDetailBean?.received_state == "2") View.VISIBLE else View.GONE
                // Signed orders show online pay when received_state is not "2" and state is "0";
                // unsigned ones only when received_state is "0" and state is "0". For example,
                // received_state "1" with state "0" shows it for a signed order and hides it for
                // an unsigned one.
                ll_online_pay.visibility = when {
                    orderDetailBean?.isSign() == true -> {
                        if (orderDetailBean?.received_state != "2" && orderDetailBean?.state == "0") View.VISIBLE else View.GONE
                    }
                    orderDetailBean?.received_state == "0" && orderDetailBean?.state == "0" -> View.VISIBLE
                    else -> View.GONE
                }

                tv_product_add.visibility = View.GONE

                // Shown at most once per flag, for state "0", and then only for non-online orders
                // or for online orders with received_state "0".
                if (isShowSuccess && orderDetailBean?.state == "0" && (orderDetailBean?.is_online_order() != "1" || orderDetailBean?.received_state == "0")) {
                    showSuccessDialog(orderDetailBean)
                    isShowSuccess = false
                }

                toolbar_more.visibility = View.VISIBLE
                toolbar_more.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_print_top, 0, 0, 0)

                tv_share.visibility = View.VISIBLE
                // Modify needs "MODIFY" in actions and an unsigned order; revoke needs only
                // "REVOKE".
                tv_modify.visibility = if (orderDetailBean?.actions?.isNotEmpty() == true && orderDetailBean?.actions?.contains("MODIFY") == true && orderDetailBean?.isSign() == false) View.VISIBLE else View.GONE
                tv_revoke.visibility = if (orderDetailBean?.actions?.isNotEmpty() == true && orderDetailBean?.actions?.contains("REVOKE") == true) View.VISIBLE else View.GONE
                // Must run after the three button visibilities above, because the row stays
                // visible only while at least one of them is visible.
                rl_modify.visibility = if (tv_revoke.visibility == View.VISIBLE || tv_modify.visibility == View.VISIBLE || tv_signature.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                tv_customer_name.visibility = View.GONE
                rl_sales_state.visibility = View.VISIBLE
                rl_sales_customer.visibility = View.VISIBLE
                ll_floor.visibility = View.GONE
                ll_receive_amount.visibility = View.GONE
                ll_account.visibility = View.GONE

                tv_order_no.text = "单号：${orderDetailBean?.order_no}"
                tv_trace_no.text = "流水号：${orderDetailBean?.trace_no}"
                tv_state.text = orderDetailBean?.received_state_text
                tv_state.setBackgroundResource(if (orderDetailBean?.received_state == "2") R.drawable.shape_rec_df_r10 else R.drawable.shape_rec_cb_r10)
                tv_state.setTextColor(ContextCompat.getColor(this, if (orderDetailBean?.received_state == "2") R.color.color_26 else R.color.color_ff7c3c))
                ll_date.isEnabled = false
                tv_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tv_cost_amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tv_customer_name_big.text = orderDetailBean?.custom_name
                tv_order_amount.text = "本单金额：¥${orderDetailBean?.total_amount}"
                tv_floor_amount.text = "抹零金额：¥${orderDetailBean?.floor_amount}"
                tv_pay_type.text = "支付方式：${orderDetailBean?.account_name}"
                tv_receive_price.text = "¥${orderDetailBean?.received_amount}"
                et_note.isEnabled = false
                et_note.hint = null

                tv_modify.text = "修改"
            }

            // Sums the other amounts as strings through BigDecimalUtils, starting from "0"; a null
            // list shows ¥0.
            var otherAmountTotal = "0"
            t.other_amount?.forEach { bean ->
                otherAmountTotal = BigDecimalUtils.add(otherAmountTotal, bean.amount).toString()
            }
            tv_cost_amount.text = "¥$otherAmountTotal"
            tv_date.text = orderDetailBean?.date

            // Refilled in place because the adapter was built on this list; type 1 is the detail
            // layout and 2 the edit layout.
            productList.clear()
            t.products?.let { productList.addAll(it) }
            orderAdapter.type = if (!isModify) 1 else 2
            orderAdapter.notifyDataSetChanged()

            // Shows the server's product total; initGoodView later replaces it with the local sum
            // after edits.
            tv_product_amount.text = "¥${t.product_total_amount}"

            et_note.setText(t.note)
        }
    }

    /**
     * 销售成功
     */
    private fun showSuccessDialog(details: OrderDetailBean?) {
        val orderNo = details?.trace_no
        // The count is the product list size as text, or null when there is no bean or no product
        // list.
        val productCount = if (details != null && details.products != null) details.products?.size.toString() else null
        val totalAmount = details?.total_amount
        // The callbacks are passed by position: go home, finish, print, share, then sign. Signing
        // goes through the visible button's click handler.
        SalesSuccessDialog.newInstance(
            orderNo, productCount, totalAmount, {
                MainActivity.start(this)
            }, {
                finish()
            }, {
                if (PrintManyUtils.checkBluetoothEnable(this)) {
                    presenter.getPrintDetail(sellId)
                }
            }, {
            orderDetailBean?.let { bean -> showShareOrderDialog(bean) }
        }, {
            tv_signature.callOnClick()
        }).show(supportFragmentManager, "successDialog")
    }

    /**
     * 商品信息编辑
     */
    private fun showGoodEditDialog(product: ProductBean, position: Int) {
        val dialog = SalesGoodEditDialog().showDialogForSales(this, product)
        dialog.setOnClickListener(object : SalesGoodEditDialog.OnClickListener {
            override fun onConfirm(goodsItem: ProductBean) {
                // Swapping the item at the same index keeps the row order, and initGoodView then
                // refreshes the total.
                productList.removeAt(position)
                productList.add(position, goodsItem)
                orderAdapter.notifyDataSetChanged()
                initGoodView()
            }
        })
        dialog.show()
    }

    /**
     * 初始化商品信息
     */
    private fun initGoodView() {
        // An empty list hides both the rows and the product total row.
        if (productList.isEmpty()) {
            rcy_good.visibility = View.GONE
            rl_product_amount.visibility = View.GONE
        } else {
            rcy_good.visibility = View.VISIBLE
            rl_product_amount.visibility = View.VISIBLE
        }

        tv_product_amount.text = "¥ ${NumberUtils.toStringDecimal(getProductTotalAmount())}"
    }

    /**
     * 校验数据
     */
    private fun checkData(): Boolean {
        // 账户未选择
        if (accountId.isNullOrEmpty() || accountId == "0") {
            // 实收为0，不管欠款金额多少，都可以保存
            if (NumberUtils.toDouble(et_receive_amount) != 0.0) {
                ToastUtils.show("请选择支付方式！")
                return false
            }
        }

        // 本单实收大于本单金额
        if (NumberUtils.toDouble(getOwed(), 2) < 0) {
            ToastUtils.show("本单实收不能大于本单金额")
            return false
        }

        // 修改散户欠款 ==> 提示
        if (orderDetailBean?.custom_id.isNullOrEmpty() == false) {
            // Customer id "0" may not leave any amount owed.
            if (orderDetailBean?.custom_id == "0" && NumberUtils.toDouble(getOwed(), 2) > 0) {
                ToastUtils.show("顾客，不能欠款")
                return false
            }
        }

        return true
    }

    /**
     * 修改参数
     */
    private fun buildParams(): SalesOrderParams {
        val salesParams = SalesOrderParams()

        salesParams.sell_id = sellId
        salesParams.account_id = accountId
        salesParams.custom_id = orderDetailBean?.custom_id
        val productAmount = getProductTotalAmount()
        // Null when the bean or its other_amount is null; otherwise a plain double sum.
        val otherAmount = orderDetailBean?.other_amount?.let { list ->
            var amount = 0.0
            list.forEach { bean ->
                amount += NumberUtils.toDouble(bean.amount)
            }
            amount
        }
        // 欠款 总额 - 抹零 是否 0
        if (NumberUtils.sub(BigDecimalUtils.add(productAmount, otherAmount),
                NumberUtils.toString(et_floor_amount)) > 0) {
            // 实收是否 0 -> 是：是否欠款 = '1'；  -> 否：是否欠款 = '0'
            if (NumberUtils.toDouble(et_receive_amount) != 0.0) {
                salesParams.is_owed = "0"
                salesParams.received_amount = NumberUtils.toString(et_receive_amount)
            } else {
                salesParams.is_owed = "1"
                salesParams.received_amount = "0"
            }
        } else {
            // No remaining amount after the floor, so the order is never marked owed and the typed
            // received value is sent.
            salesParams.is_owed = "0"
            salesParams.received_amount = NumberUtils.toString(et_receive_amount)
        }

        val productParams = arrayListOf<ProductParams>()
        // Only id, price, packageValue and weight are copied for each product.
        productList.forEach {
            val paramsItem = ProductParams()
            paramsItem.product_id = it.product_id
            paramsItem.price = it.price
            paramsItem.packageValue = it.packageValue
            paramsItem.weight = it.weight
            productParams.add(paramsItem)
        }

        salesParams.products = productParams

        salesParams.note = et_note.text.toString()

        salesParams.floor_amount = NumberUtils.toString(et_floor_amount)

        // 日期
        salesParams.date = tv_date.text.toString()

        // Carries any other-amount list that onActivityResult put on the bean.
        salesParams.other_amount = orderDetailBean?.other_amount

        return salesParams
    }

    fun returnModifyResult() {
        // Posts MODIFY_OWED_ORDER, then clears isModify before onLoad, so the refreshed bean
        // renders in the detail layout.
        Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
        ToastUtils.showShort("保存成功")
        isModify = false
        onLoad()
    }

    fun returnOrderPrintResult(t: OrderPrintBean?) {
        // A null print result is ignored, and Bluetooth is checked again before printing.
        if (t != null) {
            if (PrintManyUtils.checkBluetoothEnable(this)) {
                PrintManyUtils.printRDOrderDetail(this, t)
            }
        }
    }

    /**
     * 分享信息
     */
    private fun showShareOrderDialog(rdShare: OrderDetailBean) {
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)))
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialog, view ->
                val shareBean = ShareOrderBean()
                // The share bean is rebuilt on every click; both WeChat targets get the same
                // content with share type "3".
                shareBean.content = "本单金额：${NumberUtils.toStringDecimal(rdShare.total_amount)}"
                shareBean.title = "${rdShare.custom_name}的销售单"
                shareBean.url = rdShare.share_url
                when (view.id) {
                    R.id.tv_wx_friend -> {
                        shareBean.platformName = Wechat.NAME
                        ShareUtil.share(this, shareBean, "3")
                        dialog.dismiss()
                    }
                    R.id.tv_wx_circle -> {
                        shareBean.platformName = WechatMoments.NAME
                        ShareUtil.share(this, shareBean, "3")
                        dialog.dismiss()
                    }
                    R.id.tv_cancel -> dialog.dismiss()
                }
            }
            .create()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4136 -> {
                var otherAmountTotal = "0"
                // The as? cast yields null for a missing or mismatched extra; the total then stays
                // "0".
                orderDetailBean?.other_amount = data?.getSerializableExtra("disbursementBeans") as? MutableList<DisbursementBean>

                orderDetailBean?.other_amount?.forEach { bean ->
                    otherAmountTotal = BigDecimalUtils.add(otherAmountTotal, bean.amount).toString()
                }

                tv_cost_amount.text = "¥$otherAmountTotal"
            }
            4100 -> {
                if (data != null) {
                    // Entries that are not ProductBean are dropped before the list and the total
                    // are rebuilt.
                    val list = (data.getSerializableExtra("object_list") as List<*>).mapNotNull { it as? ProductBean }

                    productList.clear()
                    productList.addAll(list)
                    orderAdapter.notifyDataSetChanged()

                    initGoodView()
                }
            }
            4105 -> {
                if (data != null) {
                    // Stores the picked account id and shows its name for buildParams and
                    // checkData.
                    accountId = data.getStringExtra("object_id")
                    tv_account_name.text = data.getStringExtra("object_name")
                }
            }
            4115 -> {
                // Requests print data only when the result reports the printer as connecting.
                if (data?.getBooleanExtra("intent_printer_connecting", false) == true) {
                    presenter.getPrintDetail(sellId)
                }
            }
            4144 -> {
                // Reloads only when the payment result reports success.
                if (data?.getBooleanExtra("paySuccess", false) == true) {
                    onLoad()
                }
            }
            else -> {
            }
        }
    }

    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        // Switches to the UI thread for toasts and the request; state 1 is treated as connected
        // and fetches print data, and any other state shows a failure toast.
        runOnUiThread {
            if (state == 1) {
                ToastUtils.showShort("连接成功！")
                presenter.getPrintDetail(sellId)
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    /**
     * Incoming printer bytes are ignored.
     */
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {
    }

    override fun onStop() {
        super.onStop()
        // Stops printer callbacks while the activity is stopped.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Restores the registration that onStop removed.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onDestroy() {
        // Clears the manager's observer list when the activity is destroyed.
        PrinterObserverManager.getInstance().clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Writes the "object_id" and "object_is_news" extras that initView reads outside the
         * deep-link path.
         */
        fun startActivity(activity: Activity, sellId: String?, isNews: Boolean) {
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("object_id", sellId)
            intent.putExtra("object_is_news", isNews)
            activity.startActivity(intent)
        }
    }
}

/*
 * Builds the confirmation screen for a sales order from a product list passed in the intent, where
 * the user picks a customer, date, note and extra fees and can edit or remove products.
 * productList and disbursementBeans hold the order's state, and the product total, fee total and
 * grand total are recomputed from them on every read. initGoodView refreshes the list's visibility
 * and the amount labels after every change. Other screens send their results back through
 * onActivityResult, keyed by request code. Collecting money first runs checkData, then passes the
 * SalesOrderParams from buildParams to CollectMoneyActivity.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.EditOrAddCustomerActivity
import com.solsarex.saas.easy.adapter.OrderConfirmAdapter
import com.solsarex.saas.easy.bean.DisbursementBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.ProductParams
import com.solsarex.saas.easy.http.params.SalesOrderParams
import com.solsarex.saas.easy.utils.DatePickerDialogUtils
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.OnDateSetListener
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.keyboard.SalesGoodEditDialog

import kotlinx.android.synthetic.main.activity_order_confirm.*

import java.io.Serializable

class OrderConfirmActivity : BaseActivity() {

    companion object {

        /**
         * Request code for the add-customer screen; onActivityResult matches results against it.
         */
        var ADD_CUSTOMER = 1
            private set

        /**
         * Opens this screen for a result with request code 4101, so callers must handle that code
         * in their own onActivityResult.
         */
        fun startActivity(activity: Activity, productList: List<ProductBean>) {
            val intent = Intent(activity, OrderConfirmActivity::class.java)
            // The cast throws at runtime unless the passed list is itself Serializable, for
            // example an ArrayList.
            intent.putExtra("object_list", productList as Serializable)
            activity.startActivityForResult(intent, 4101)
        }
    }

    // 杂费项集合
    private var disbursementBeans: List<DisbursementBean>? = null

    /**
     * Recomputed on each read, so it always reflects the latest fee list: amounts parsing to 5 and
     * 2.5 give 7.5, and a null list gives 0.0.
     */
    private val disbursement
        get() = disbursementBeans?.sumByDouble { NumberUtils.toDouble(it.amount) } ?: 0.0

    // 商品集合
    private val productList = arrayListOf<ProductBean>()

    private val orderConfirmAdapter by lazy { OrderConfirmAdapter(productList) }

    /**
     * Starts as "0", which passes the non-empty check in checkData; results from the customer
     * screens overwrite it.
     */
    private var customerId: String? = "0"
    /**
     * The getter sums productList on every read, so the stored initial value is never returned.
     */
    private var productTotalAmount:Double = 0.0
        get() = productList.sumByDouble { NumberUtils.toDouble(it.amount) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirm)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "确认订单"
        toolbar_back.setOnClickListener { finish() }

        // The cast requires the "object_list" extra to be present and to be an ArrayList of
        // ProductBean, or it throws.
        val list = intent.getSerializableExtra("object_list") as ArrayList<ProductBean>

        productList.clear()
        productList.addAll(list)

        tv_customer_name.setOnClickListener { CustomerSelectActivity.startActivity(this) }
        tv_customer_add.setOnClickListener {
            val intent = Intent(this, EditOrAddCustomerActivity::class.java)
            intent.putExtra("object_boolean", false)
            startActivityForResult(intent, ADD_CUSTOMER)
        }

        tv_date.text = TimeUtil.getDate()
        ll_date.setOnClickListener {
            // The picker is seeded with the label's current text, and the chosen date string
            // replaces it; buildParams later sends that text as the order date.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        ll_cost.setOnClickListener {
            //费用
            DisbursementActivity.start(this, DisbursementActivity.TYPE_ADD, disbursementBeans?.toMutableList())
        }

        tv_product_add.setOnClickListener {
            OrderGoodListActivity.start(this, productList)
        }
        rcy_good.layoutManager = LinearLayoutManager(this)
        rcy_good.adapter = orderConfirmAdapter
        orderConfirmAdapter.type = 0
        //滑动冲突
        rcy_good.isNestedScrollingEnabled = false
        // Tapping a row opens the edit dialog for that product, keeping its position so the edited
        // copy replaces it in place.
        orderConfirmAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductBean?
            item?.apply {
                showGoodEditDialog(this,position)
            }
        }
        orderConfirmAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                // Removes the row through the adapter, then initGoodView recomputes visibility and
                // totals from productList.
                adapter.remove(position)
                initGoodView()
            }
        }

        rl_collect_money.setOnClickListener {
            if (checkData()) {
                CollectMoneyActivity.startActivity(this, buildParams(), 1)
            }
        }
        initGoodView()
    }

    private fun showGoodEditDialog(it: ProductBean,position:Int) {
        var dialog = SalesGoodEditDialog().showDialogForSales(this, it)
        dialog.setOnClickListener(object : SalesGoodEditDialog.OnClickListener {
            override fun onConfirm(goodsItem: ProductBean) {
                // Removing and then inserting at the same index keeps the list order and puts the
                // edited product where the original was.
                productList.removeAt(position)
                productList.add(position,goodsItem)
                orderConfirmAdapter.notifyDataSetChanged()
                initGoodView()
            }
        })
        dialog.show()
    }

    /**
     * 初始化商品列表及金额
     */
    private fun initGoodView() {
        if (productList.isEmpty()) {
            rcy_good.visibility = View.GONE
            rl_product_amount.visibility = View.GONE
        }
        else{
            rcy_good.visibility = View.VISIBLE
            rl_product_amount.visibility = View.VISIBLE
        }
        // With products summing to 100 and fees to 7.5, the product label shows 100 and the total
        // label shows 107.5, both formatted by NumberUtils.
        tv_product_amount.text = "¥ " + NumberUtils.toStringDecimal(productTotalAmount)
        tv_total_amount.text = "¥ " + NumberUtils.toStringDecimal(productTotalAmount + disbursement)
    }

    private fun checkData(): Boolean {
        // The customer check fails only when customerId is null or empty.
        if (customerId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择客户")
            return false
        }
        if (productList.isEmpty()) {
            ToastUtils.showShort("请选择商品")
            return false
        }
        return true
    }

    private fun buildParams(): SalesOrderParams {
        val params = SalesOrderParams()
        params.custom_id = customerId
        params.custom_name = tv_customer_name.text.toString()
        // Sends the same product-plus-fee total that the total label shows.
        params.received_amount = NumberUtils.toStringDecimal(productTotalAmount + disbursement)

        var products = arrayListOf<ProductParams>()
        // Only product_id, price, packageValue and weight are copied for each product; the
        // per-item amount is not sent.
        productList.forEach { item ->
            val productParams = ProductParams()
            productParams.product_id = item.product_id
            productParams.price = item.price
            productParams.packageValue = item.packageValue
            productParams.weight = item.weight
            products.add(productParams)
        }
        params.products = products
        params.note = et_note.text.toString()
        params.date = tv_date.text.toString()
        // The fee list is sent as it stands, so it is null when no fees were ever returned.
        params.other_amount = disbursementBeans
        return params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any non-OK result, such as a cancel, is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            ADD_CUSTOMER -> {
                // The safe cast yields null when the extra is missing or of another type, which
                // leaves the current customer unchanged.
                val customer = intent?.getSerializableExtra("object_name") as? CustomerInfo
                customer?.apply {
                    customerId = custom_id
                    tv_customer_name.text = "客户：" + name
                }

            }
            4103 -> {
                intent?.apply {
                    // A missing "object_id" extra sets customerId to null, and checkData then
                    // blocks submission until a customer is chosen again.
                    customerId = getStringExtra("object_id")
                    tv_customer_name.text = "客户：" + getStringExtra("object_name")
                }

            }
            // An OK result here closes this screen with RESULT_OK, passing success on to the
            // screen that opened it.
            4102 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            4100 -> {
                intent?.apply {
                    // Replaces the whole product list with the returned one rather than merging,
                    // then refreshes the list and totals.
                    val list = getSerializableExtra("object_list") as List<ProductBean>
                    productList.clear()
                    productList.addAll(list)
                    orderConfirmAdapter.notifyDataSetChanged()
                    initGoodView()
                }
            }
            4136 -> {
                // A missing or mistyped extra sets the fee list to null, so the fee total drops to
                // 0.0.
                disbursementBeans = intent?.getSerializableExtra("disbursementBeans") as? MutableList<DisbursementBean>
                // The fee label shows the raw double, while the total on the next line goes
                // through NumberUtils formatting.
                tv_cost_amount.text = "¥" + disbursement
                tv_total_amount.text = "¥ " + NumberUtils.toStringDecimal(productTotalAmount + disbursement)
            }
        }
    }
}

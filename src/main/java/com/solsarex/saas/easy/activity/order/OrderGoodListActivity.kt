/*
 * Lets the user pick products for an order: a left list of categories filters a two-column product
 * grid, tapping a product opens an edit dialog, and each confirmed item is added to productList,
 * whose count and summed amount are shown at the bottom. The activity holds all UI state and hands
 * every network call to OrderGoodListPresenter, which calls back into the matching public result
 * methods. Category taps and search edits both reload the grid through getSellProductList, which
 * sends the current isAlways flag, search text and cateId. When started with a preset product
 * list, confirm returns the selection as a result instead of opening OrderConfirmActivity.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.product.ProductAddActivity
import com.solsarex.saas.easy.adapter.GoodsLeftCategoryAdapter
import com.solsarex.saas.easy.adapter.GoodsOrderSelectAdapter
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpanUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.utils.keyboard.SalesGoodEditDialog
import com.solsarex.saas.easy.view.SpaceGridItemDecoration
import com.solsarex.saas.easy.view.dialog.AddCommonDialog

import kotlinx.android.synthetic.main.activity_order_good_list.*

import java.io.Serializable
import java.util.ArrayList

class OrderGoodListActivity : ListActivity<GoodsOrderSelectAdapter, ProductBean>() {

    private lateinit var presenter: OrderGoodListPresenter
    private var totalAmount = 0.0

    /**
     * The left adapter keeps a reference to this list, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private var categoryList = ArrayList<CategoryBean>()
    private val goodsLeftCategoryAdapter by lazy { GoodsLeftCategoryAdapter(categoryList) }
    /**
     * Selected items in the order they were confirmed; the same instance is given to both adapters
     * as selectList and sent on at confirm, so it is only ever changed in place.
     */
    private var productList = ArrayList<ProductBean>()
    /**
     * Sent to the server as is_always: "1" only while the fixed entry at position 1 is selected,
     * otherwise "0".
     */
    private var isAlways = "0"
    /**
     * A null value means no category filter: both fixed entries carry a null cate_id, and every
     * search edit sets it back to null.
     */
    private var cateId: String? = null
    /**
     * Index into categoryList; the two fixed entries take 0 and 1, so server categories start at
     * 2.
     */
    private var categorySelectPosition: Int = 0

    /**
     * Set only when the launch intent carries object_boolean, and it decides whether confirm
     * returns a result or opens the confirm screen.
     */
    private var isFromSalesOrder = false

    /**
     * Recomputed from productList on each call rather than kept as a running total; for example,
     * amounts "12.5" and "7.5" give 20.0.
     */
    private fun getTotalAmount(): Double {
        var sumAmount = 0.0
        for (bean in productList) {
            sumAmount += NumberUtils.toDouble(bean.amount)
        }
        return sumAmount
    }

    companion object {

        /**
         * Starts with an empty selection; a null context returns before any intent is built.
         */
        fun start(context: Context?) {
            val intent = Intent(context ?: return, OrderGoodListActivity::class.java)
            context?.startActivity(intent)
        }

        /**
         * Preselects product_list and sets object_boolean so onInit copies the list in, and
         * confirm later hands it back through setResult for request code 4100.
         */
        fun start(activity: Activity, product_list: List<ProductBean>?) {
            val intent = Intent(activity, OrderGoodListActivity::class.java)
            intent.putExtra("object_list", product_list as Serializable)
            intent.putExtra("object_boolean", true)
            activity.startActivityForResult(intent, 4100)
        }
    }

    override fun onCreateAdapter() = GoodsOrderSelectAdapter(list)

    /**
     * Two columns, matching the span count of 2 given to SpaceGridItemDecoration below.
     */
    override fun onCreateLayoutManager() = GridLayoutManager(this, 2)

    override fun onCreateContentResId() = R.layout.activity_order_good_list

    override fun onInit(savedInstanceState: Bundle?) {
        presenter = OrderGoodListPresenter(this)

        toolbar_title.text = "开单"
        toolbar_back.setOnClickListener { finish() }

        rcy_category.layoutManager = LinearLayoutManager(this)
        rcy_category.adapter = goodsLeftCategoryAdapter
        // The search text is left as it is and sent along with the new cateId, so a category tap
        // filters by both.
        goodsLeftCategoryAdapter.setOnItemClickListener { adapter, _, position ->
            categorySelectPosition = position
            val item = adapter.getItem(position) as CategoryBean
            // position 1 is the fixed "常用商品" entry
            if (position == 1) {
                tv_add_product.visibility = View.GONE
            } else {
                tv_add_product.visibility = View.VISIBLE
            }
            isAlways = if (position == 1) "1" else "0"
            cateId = item.cate_id
            getSellProductList(false)
            goodsLeftCategoryAdapter.selectPosition = position
            goodsLeftCategoryAdapter.notifyDataSetChanged()
        }
        this.recyclerView.addItemDecoration(SpaceGridItemDecoration(2, UiUtils.dp2px(this, 12f), false))
        tv_add_category.setOnClickListener { showAddCategoryDialog() }
        // Opens the add-product screen with the highlighted category's id and name; it does
        // nothing while categoryList is still empty.
        tv_add_product.setOnClickListener {
            var bean: CategoryBean
            if (!categoryList.isEmpty()) {
                bean = categoryList[categorySelectPosition]
                ProductAddActivity.start(this, null, bean.cate_id, bean.name)
            }
        }
        // An empty selection is refused with a toast; otherwise the list goes back to the caller
        // or on to the confirm screen, depending on how this screen was started.
        tv_confirm.setOnClickListener {
            if (productList.isEmpty()) {
                ToastUtils.showShort("请选择商品！")
                return@setOnClickListener
            }
            if (isFromSalesOrder) {
                val intent = Intent()
                intent.putExtra("object_list", productList as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                OrderConfirmActivity.startActivity(this, productList)
            }
        }

        et_search.hint = "搜索商品名称"

        et_search.addTextChangedListener(object : TextWatcher {

            // Each edit drops the category filter and searches all products by text;
            // returnProductListResult then moves the highlight if anything matches.
            override fun afterTextChanged(s: Editable?) {
                cateId = null
                getSellProductList(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Only categories are requested here, with type 1; products are fetched by onLoad and by
        // category taps.
        presenter.getProductCateList(1)

        // The passed list is copied into productList, and that instance is what the grid adapter
        // keeps as selectList.
        if (intent.hasExtra("object_boolean")) {
            isFromSalesOrder = intent.getBooleanExtra("object_boolean", false)
            val list = intent.getSerializableExtra("object_list") as ArrayList<ProductBean>
            productList.clear()
            productList.addAll(list)
            adapter.selectList = productList
            adapter.notifyDataSetChanged()
        }

        // Runs even without a preset list, so the badge starts hidden and the total starts at
        // zero.
        count()
    }

    /**
     * isLoadMore is ignored: each load fetches the whole list again with the current filters.
     */
    override fun onLoad(isLoadMore: Boolean) {
        getSellProductList(false)
    }

    private fun getSellProductList(isSearch: Boolean) {
        presenter.getSellProductList(isAlways, et_search.text.toString(), cateId, isSearch)
    }

    /**
     * Two fixed entries with null cate_id always come first, followed only by server categories
     * whose state is "0"; a null response leaves just the fixed pair.
     */
    fun returnProductCateListResult(t: List<CategoryBean>?) {
        categoryList.clear()
        categoryList.add(CategoryBean(null, "全部商品"))
        categoryList.add(CategoryBean(null, "常用商品"))

        t?.forEach {
            if (it.state == "0") categoryList.add(it)
        }

        goodsLeftCategoryAdapter.notifyDataSetChanged()
    }

    fun returnProductListResult(t: List<ProductBean>, isSearch: Boolean) {
        // A non-empty search result moves the highlight to the fixed entry that matches isAlways,
        // since the search runs with a null cateId.
        if (isSearch.and(t.isNotEmpty())) {
            categorySelectPosition = if (isAlways == "1") 1 else 0
            goodsLeftCategoryAdapter.selectPosition = categorySelectPosition
            goodsLeftCategoryAdapter.notifyDataSetChanged()
        }
        // An empty search result leaves the highlight on whichever category was last selected.
        onLoadSuccess(t)
    }

    /**
     * A tap does not select the product by itself; it is only added once the edit dialog confirms.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = adapter?.getItem(position) as ProductBean?
        bean?.let { showGoodEditDialog(it) }
    }

    private fun showGoodEditDialog(it: ProductBean) {

        val dialog = SalesGoodEditDialog().showDialogForSales(this, it)
        dialog.setOnClickListener(object : SalesGoodEditDialog.OnClickListener {
            // Each confirm appends a new entry, then both adapters are redrawn against the same
            // productList and the badge and total are recalculated.
            override fun onConfirm(goodsItem: ProductBean) {
                productList.add(goodsItem)
                adapter.selectList = productList
                adapter.notifyDataSetChanged()
                goodsLeftCategoryAdapter.selectList = productList
                goodsLeftCategoryAdapter.notifyDataSetChanged()
                count()
            }

        })
        dialog.show()
    }

    /**
     * The badge is hidden when nothing is selected; SpanUtil is given "¥" and 18f for the currency
     * sign in the total text.
     */
    private fun count() {
        tv_select_number.visibility = if (productList.isEmpty()) View.GONE else View.VISIBLE
        tv_select_number.text = "${productList.size}"
        SpanUtil.setTextSizeSpan(this, tv_total_amount, "合计：¥" + NumberUtils.toStringDecimal(getTotalAmount()),
                "¥", 18f)
    }

    /**
     * The typed name is passed to the presenter along with params, so the new category can be
     * listed without fetching the categories again.
     */
    private fun showAddCategoryDialog() {
        val dialog = AddCommonDialog.newInstance(1, null)
        dialog.setRightListener(object : AddCommonDialog.RightListener {
            override fun onClick(content: String) {
                val params = CategorySaveParams()
                params.name = content
                presenter.saveProductCategory(params, content)
            }
        })
        dialog.show(supportFragmentManager, "addCategoryDialog")
    }

    /**
     * The new category is appended at the end under the typed name, without the state filter used
     * when the list is loaded; a null result adds nothing.
     */
    fun returnSaveCategoryResult(t: CategoryEditResultBean?, name: String) {
        t?.let {
            categoryList.add(CategoryBean(t.cate_id, name))
            goodsLeftCategoryAdapter.notifyDataSetChanged()
        }
    }

    override fun showListEmpty() {
        val view = View.inflate(activity, R.layout.layout_product_empty, null)
        adapter.setEmptyView(view)
    }


    /**
     * Only RESULT_OK is handled: 4097 fetches the grid again with the current filters, and 4101
     * clears the whole selection, redraws both adapters and resets the badge and total.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    4097 -> {
                        onLoad(false)
                    }
                    4101 -> {
                        productList.clear()
                        adapter.selectList = productList
                        adapter.notifyDataSetChanged()
                        goodsLeftCategoryAdapter.selectList = productList
                        goodsLeftCategoryAdapter.notifyDataSetChanged()
                        count()
                    }
                }
            }
        }
    }
}

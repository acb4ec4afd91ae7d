/*
 * Shows a product list with a search box and three status tabs, fetching data through
 * ProductManagerPresenter and rendering it with the ListActivity paging support. Typing in the
 * search field, selecting a tab and list loads all call getProductList, which sends the current
 * state filter, the search text and a start offset, with Int.MAX_VALUE as the limit. The presenter
 * calls back into returnProductListResult, which relabels the three tabs with per-status counts
 * and passes the list to onLoadSuccess. The state field is shared by the tab listener and every
 * request, so a search keeps the selected tab's filter.
 */
package com.solsarex.saas.easy.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.ProductManagerAdapter
import com.solsarex.saas.easy.bean.ProductListBean
import com.solsarex.saas.easy.bean.ProductManagerBean
import com.solsarex.saas.easy.common.base.activity.ListActivity

import kotlinx.android.synthetic.main.activity_product_manager.*

class ProductManagerActivity : ListActivity<ProductManagerAdapter, ProductListBean>() {

    // Index order matches the tab positions added in onInit and the count labels rebuilt in
    // returnProductListResult.
    private val sTitle = arrayOf("全部", "在售", "停售")

    // Assigned first in onInit, before any listener that can call getProductList is attached.
    private lateinit var presenter: ProductManagerPresenter
    // Null means no status filter; otherwise it holds the value the tab listener chose.
    private var state: String? = null

    override fun onCreateContentResId() = R.layout.activity_product_manager

    override fun onCreateAdapter(): ProductManagerAdapter = ProductManagerAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        presenter = ProductManagerPresenter(this)
        toolbar_title.text = "商品管理"
        toolbar_back.setOnClickListener { finish() }
        et_search.hint = "请输入商品名称"
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change reloads from offset 0 under the current tab's state.
                getProductList(s.toString(), 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The tabs are added before the listener is attached, so adding them does not fire
        // onTabSelected.
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[0]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[1]))
        tb_layout.addTab(tb_layout.newTab().setText(sTitle[2]))
        tb_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 1 (on sale) -> state "0", tab 2 (halted) -> state "1", otherwise all
                state = if (tab != null && tab.position == 1) {
                    "0"
                } else if (tab != null && tab.position == 2) {
                    "1"
                } else {
                    null
                }
                // Keeps the current search text, so switching tabs keeps the name filter, and
                // restarts from offset 0.
                getProductList(et_search.text.toString(), 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        tv_classified_manager.setOnClickListener {
            CategoryManagerActivity.start(this)
        }
        tv_add_product.setOnClickListener {
            // Opens the add screen with all three extra arguments null, unlike the item click,
            // which passes a product id.
            ProductAddActivity.start(this, null, null, null)
        }
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes start return at once without launching anything.
            val intent = Intent(context ?: return, ProductManagerActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData picks the offset, either for a fresh load or for the next page, depending on
        // isLoadMore.
        val pageStart = listData.getPageStart(isLoadMore)
        getProductList(et_search.text.toString(), pageStart)
    }

    private fun getProductList(name: String, start: Int) {
        // With Int.MAX_VALUE as the limit, the request asks for every matching item from start
        // onward.
        presenter.getProductList(state, name, start, Int.MAX_VALUE)
    }

    fun returnProductListResult(t: ProductManagerBean?) {
        // A null result leaves the tabs and list untouched, and onLoadSuccess is not called.
        t?.run {
            // Produces labels such as "全部（12）" with the count in grey; if count is null, the word
            // "null" appears inside the parentheses.
            val html0 = Html.fromHtml(sTitle[0] + "<font color='#888888'>（" + t.count?.all + "）</font>")
            val html1 = Html.fromHtml(sTitle[1] + "<font color='#888888'>（" + t.count?.on_sale + "）</font>")
            val html2 = Html.fromHtml(sTitle[2] + "<font color='#888888'>（" + t.count?.halt_sale + "）</font>")
            tb_layout.getTabAt(0)?.text = html0
            tb_layout.getTabAt(1)?.text = html1
            tb_layout.getTabAt(2)?.text = html2
            onLoadSuccess(t.list)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The clicked item is cast to ProductListBean, and its product_id, which may be null,
        // opens ProductAddActivity for that product.
        val bean = adapter?.getItem(position) as ProductListBean?
        ProductAddActivity.start(this, bean?.product_id, null, null)
    }

}

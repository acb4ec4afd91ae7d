/*
 * Lets the user pick a product category, or create a new one, and returns the choice to the
 * calling activity. The caller passes the current category id as "object_id", and it becomes the
 * adapter's selectId. Category list type 1, loaded through the presenter, fills the list the
 * adapter was built with. Tapping a row and saving a new category from the dialog both finish with
 * RESULT_OK and an intent carrying "object_id" and "object_name".
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.ProductCategorySelectAdapter
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.view.dialog.AddCommonDialog

import kotlinx.android.synthetic.main.activity_product_category_select.*

class ProductCategorySelectActivity : ProgressActivity() {
    companion object {
        fun start(context: Activity?, categoryId: String?) {
            // A null activity makes this a no-op. The result comes back under request code 0x1002.
            // categoryId may be null.
            val intent = Intent(context ?: return, ProductCategorySelectActivity::class.java)
            intent.putExtra("object_id", categoryId)
            context?.startActivityForResult(intent, 0x1002)
        }
    }

    private lateinit var presenter: ProductCategorySelectPresenter

    private lateinit var categorySelectAdapter: ProductCategorySelectAdapter
    private var categoryList = ArrayList<CategoryBean>()

    override fun onInit(savedInstanceState: Bundle?) {
        presenter = ProductCategorySelectPresenter(this)
        toolbar_title.text = "选择分类"
        toolbar_back.setOnClickListener {
            finish()
        }

        rcy_category.layoutManager = LinearLayoutManager(this)
        categorySelectAdapter = ProductCategorySelectAdapter(categoryList)
        rcy_category.adapter = categorySelectAdapter
        // If the caller passed no id, selectId is null.
        categorySelectAdapter.selectId = intent.getStringExtra("object_id")
        categorySelectAdapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as CategoryBean
            // This local intent shadows the activity's own intent property. It carries only the
            // reply.
            val intent = Intent()
            intent.putExtra("object_id", bean.cate_id)
            intent.putExtra("object_name", bean.name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        tv_add_category.setOnClickListener { showAddCategoryDialog() }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_product_category_select
    }

    override fun onLoad() {
        presenter.getProductCateList(1)
    }

    private fun showAddCategoryDialog() {
        val addCommonDialog = AddCommonDialog.newInstance(1, null)
        addCommonDialog.setRightListener(object : AddCommonDialog.RightListener {
            override fun onClick(content: String) {
                val params = CategorySaveParams()
                params.name = content
                // The typed name goes both into the request params and, separately, to the
                // presenter, so it can be returned with the result.
                presenter.saveProductCategory(params, content)
            }
        })
        addCommonDialog.show(supportFragmentManager, "addCategoryDialog")
    }

    // The list is refilled in place because the adapter holds a reference to it.
    fun returnProductCateListResult(list: List<CategoryBean>) {
        categoryList.clear()
        categoryList.addAll(list)
        categorySelectAdapter.notifyDataSetChanged()
    }

    // The id comes from the server's response, while the name is the text the user typed in the
    // dialog.
    fun returnSaveCategoryResult(t: CategoryEditResultBean, name: String) {
        val intent = Intent()
        intent.putExtra("object_id", t.cate_id)
        intent.putExtra("object_name", name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

/*
 * Lists product categories and lets the user add, rename, delete, or toggle the state of each one,
 * and opens a sort screen. Every change goes through CategoryManagerPresenter. On success the
 * presenter calls returnSaveCategoryResult or returnDeleteCategoryResult, and both call onLoad to
 * fetch the full type-2 list again. The adapter and this screen share one categoryList instance,
 * so refreshed data reaches the list only because that instance is changed in place.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.CategoryManagerAdapter
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.http.params.CategorySaveParams
import com.solsarex.saas.easy.view.dialog.AddCommonDialog
import com.solsarex.saas.easy.view.popup.CategoryOperatorPop
import kotlinx.android.synthetic.main.activity_category_manager.*

/**
 * description： 分类管理
 */
class CategoryManagerActivity : ProgressActivity() {

    private lateinit var categoryManagerAdapter: CategoryManagerAdapter
    // The adapter keeps a reference to this exact list, so it must be refilled in place and never
    // reassigned.
    private val categoryList : MutableList<CategoryBean> = ArrayList()

    private lateinit var presenter: CategoryManagerPresenter
    override fun onCreateContentResId(): Int {
        return R.layout.activity_category_manager
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The presenter must be set before onLoad uses it, because reading a lateinit property
        // that has not been set throws.
        presenter = CategoryManagerPresenter(this)
        toolbar_title.text = "分类管理"
        toolbar_back.setOnClickListener { this.finish() }
        rcy_category.layoutManager = LinearLayoutManager(this)
        categoryManagerAdapter = CategoryManagerAdapter(categoryList)
        rcy_category.adapter = categoryManagerAdapter
        // Only taps on the iv_edit child are handled. Any other child view falls through the when
        // and does nothing.
        categoryManagerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CategoryBean
            when (view.id) {
                R.id.iv_edit -> {
                    showCategoryOperatorPop(view, item)
                }
            }
        }
        tv_sort.setOnClickListener {
            CategorySortActivity.start(this)
        }
        tv_add_category.setOnClickListener {
            showAddCategoryDialog()
        }
    }

    override fun onLoad() {
        presenter.getProductCateList(type = 2)
    }

    private fun showAddCategoryDialog() {
        val inputDialog : AddCommonDialog = AddCommonDialog.newInstance(1, null)
        inputDialog.setRightListener(object : AddCommonDialog.RightListener {
            override fun onClick(content: String) {
                // A new category is saved with no cate_id. Renaming uses the same save call with
                // cate_id set.
                val params = CategorySaveParams()
                params.name = content
                presenter.saveProductCategory(params)
            }
        })
        inputDialog.show(supportFragmentManager, "addCategoryDialog")
    }

    private fun showCategoryOperatorPop(view: View, item: CategoryBean) {
        val categoryOperatorPop = CategoryOperatorPop(this)
        // The first argument is true only when the item's state is exactly "1".
        categoryOperatorPop.setHideState(item.state == "1", 0)
        categoryOperatorPop.setOnClickListener(object : CategoryOperatorPop.OnClickListener {
            override fun OnClick(state: Int) {
                // The popup reports 0 for delete, 1 for rename and 2 for toggling the state.
                when (state) {
                    0 -> {
                        presenter.delProductCate(item.cate_id)
                    }
                    1 -> {
                        showRenameDialog(item.cate_id, item.name)
                    }
                    2 -> {
                        // A state of "0" becomes "1". Any other value, including "1" or null,
                        // becomes "0".
                        presenter.updateCateState(item.cate_id, if (item.state == "0") "1" else "0")
                    }
                }
            }
        })
        categoryOperatorPop.show(view)
    }

    private fun showRenameDialog(cate_id: String?, name : String?) {
        val inputDialog: AddCommonDialog = AddCommonDialog.newInstance(2, name)
        inputDialog.setRightListener(object : AddCommonDialog.RightListener {
            override fun onClick(content: String) {
                val params = CategorySaveParams()
                params.cate_id = cate_id
                params.name = content
                presenter.saveProductCategory(params)
            }
        })
        inputDialog.show(supportFragmentManager, "renameCategoryDialog")
    }

    fun returnProductCateListResult(list: List<CategoryBean>) {
        categoryList.clear()
        categoryList.addAll(list)
        categoryManagerAdapter.notifyDataSetChanged()
    }

    fun returnSaveCategoryResult(t: CategoryEditResultBean) {
        // The returned bean is not read, and the whole list is fetched again.
        onLoad()
    }

    fun returnDeleteCategoryResult() {
        onLoad()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The list reloads only for request code 4099 with RESULT_OK. Other codes and
                // results are ignored.
                4099 -> {
                    onLoad()
                }
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // The elvis return ends the call early on a null context, so the safe call on the next
            // line never sees null.
            val intent = Intent(context ?: return, CategoryManagerActivity::class.java)
            context?.startActivity(intent)
        }
    }
}

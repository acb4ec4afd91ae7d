/*
 * Lists the income and expense categories, filtered by the search box, and lets each row be
 * deleted, renamed or have its state flipped through a popup. Every user action goes to
 * PaymentCategoryManagerPresenter, which calls back into the return methods. Those either refill
 * the list shared with the adapter, or set RESULT_OK and reload. Any successful change, here or
 * reported back by a child screen, sets RESULT_OK, so the activity that launched this one with
 * request code 4134 receives it.
 */
package com.solsarex.saas.easy.activity.charges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.PaymentCategoryManagerAdapter
import com.solsarex.saas.easy.bean.PaymentCategoryBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.http.params.PaymentSaveParams
import com.solsarex.saas.easy.view.ClearEditText
import com.solsarex.saas.easy.view.dialog.AddCommonDialog
import com.solsarex.saas.easy.view.popup.CategoryOperatorPop

/**
 * 收支类别管理
 */
class PaymentCategoryManagerActivity : ProgressActivity() {

    /**
     * Created at the start of onInit, before any listener that uses it is attached.
     */
    private lateinit var presenter: PaymentCategoryManagerPresenter
    /**
     * Lazy, so the adapter is built on first use in onInit, after categoryList below has already
     * been initialised during construction.
     */
    private val categoryManagerAdapter by lazy { PaymentCategoryManagerAdapter(categoryList) }
    private var categoryList = ArrayList<PaymentCategoryBean>()

    companion object {
        fun start(context: Activity?) {
            // A null context returns here, before anything is launched.
            val intent = Intent(context ?: return, PaymentCategoryManagerActivity::class.java)
            context?.startActivityForResult(intent, 4134)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_payment_category_manager
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        presenter = PaymentCategoryManagerPresenter(this)
        findViewById<TextView>(R.id.toolbar_title).text = "收支类别管理"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索类别名称"
        // Every change to the text, including clearing it, sends a new list request with the
        // current query, so each keystroke makes its own request.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                getPayTypeAllList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<RecyclerView>(R.id.rcy_category).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_category).adapter = categoryManagerAdapter

        // Only taps on a row's edit icon are handled, and the bean is read from the adapter at the
        // tapped position.
        categoryManagerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as PaymentCategoryBean
            when (view.id) {
                R.id.iv_edit -> showCategoryOperatorPop(view, bean)
            }
        }

        findViewById<TextView>(R.id.tv_sort).setOnClickListener {
            PaymentCategorySortActivity.start(this)
        }

        findViewById<TextView>(R.id.tv_add_category).setOnClickListener {
            PaymentCategoryAddActivity.start(this)
        }
    }

    /**
     * Reloads using whatever search text is currently shown, so a refresh after an edit keeps the
     * active filter.
     */
    override fun onLoad() {
        getPayTypeAllList()
    }

    private fun getPayTypeAllList() {
        presenter.getPayTypeAllList(findViewById<ClearEditText>(R.id.et_search).text.toString())
    }

    private fun showCategoryOperatorPop(view: View, item: PaymentCategoryBean) {
        val pop = CategoryOperatorPop(this)
        pop.setHideState(item.state == "1",1)
        // The popup reports a code: 0 deletes, 1 opens the rename dialog, and 2 flips the state.
        // Any other code does nothing.
        pop.setOnClickListener(object : CategoryOperatorPop.OnClickListener { override fun OnClick(state: Int) {
            when(state) {
                0 -> presenter.delPayType(item.payment_type_id)
                1 -> showRenameDialog(item.payment_type_id, item.name)
                2 -> {
                    val params = PaymentSaveParams()
                    params.payment_type_id = item.payment_type_id
                    // For example, state "0" sends "1", while "1" or any other value sends "0".
                    params.state = if (item.state == "0") "1" else "0"  //隐藏操作
                    presenter.savePayTypeState(params)
                }
            }

        } })

        pop.show(view)

    }

    private fun showRenameDialog(paymentTypeId: String?, name: String?) {
        // The current name goes to the dialog, and the text returned on confirm is saved as the
        // new name under the unchanged id.
        val dialog = AddCommonDialog.newInstance(2, name)
        dialog.setRightListener(object : AddCommonDialog.RightListener{
            override fun onClick(content: String) {
                val params = PaymentSaveParams()
                params.payment_type_id = paymentTypeId
                params.name = content
                presenter.savePayTypeName(params)
            }
        })

        dialog.show(supportFragmentManager, "renameCategoryDialog")
    }

    /**
     * Refills, in place, the same list instance the adapter was built with, then redraws all rows.
     * An empty list clears the screen.
     */
    fun returnPaymentListResult(list: List<PaymentCategoryBean>) {
        categoryList.clear()
        categoryList.addAll(list)
        categoryManagerAdapter.notifyDataSetChanged()
    }

    /**
     * Runs after a rename or state change succeeds: it sets RESULT_OK for the caller, then reloads
     * so the row shows the saved value.
     */
    fun returnSavePaymentResult() {
        setResult(Activity.RESULT_OK)
        onLoad()
    }

    /**
     * Does the same for a successful delete, and the reload drops the removed row.
     */
    fun returnDeletePaymentResult() {
        setResult(Activity.RESULT_OK)
        onLoad()
    }

    /**
     * A RESULT_OK from request code 4099 or 4135 passes RESULT_OK on and reloads. Cancelled
     * results and other codes leave the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4099) {
            setResult(Activity.RESULT_OK)
            onLoad()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4135) {
            setResult(Activity.RESULT_OK)
            onLoad()
        }
    }
}

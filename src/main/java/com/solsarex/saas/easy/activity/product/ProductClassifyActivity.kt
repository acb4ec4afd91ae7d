/*
 * Shows a two-level category picker. A screen opened with type 0 lists top categories, and tapping
 * one opens a second instance with type 1 for that category's children, where a tap returns
 * classifyId and classifyName. That result comes back through onActivityResult, and the first
 * level passes it unchanged to its own caller, so both levels close together.
 * ProductClassifyPresenter answers each load through returnProductClassifyListResult, which
 * rebuilds classifyList in pinyin order and feeds its first letters to the side index bar.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.ProductClassifyAdapter
import com.solsarex.saas.easy.bean.ProductClassifyBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.utils.PingYinClassifyComparator
import com.solsarex.saas.easy.widget.index_view.CharIndexView

import kotlinx.android.synthetic.main.activity_product_classify.*

import java.util.Collections

class ProductClassifyActivity : ProgressActivity() {

    private lateinit var presenter: ProductClassifyPresenter
    private var type: Int = 0
    private val pingYinComparator: PingYinClassifyComparator by lazy {
        PingYinClassifyComparator()
    }

    /**
     * Handed to classifySelectAdapter when the adapter is first created, and afterwards only
     * cleared and refilled in place, never reassigned.
     */
    private var classifyList: MutableList<ProductClassifyBean> = mutableListOf()

    private val classifySelectAdapter: ProductClassifyAdapter by lazy {
        ProductClassifyAdapter(classifyList)
    }
    /**
     * Holds one first letter per entry of classifyList, in the same order, for the char index bar.
     */
    private var listStr: MutableList<Char> = ArrayList()

    private var category_id:String = "0"

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar_title.text = "选择商品类目"
        toolbar_back.setOnClickListener { finish() }

        presenter = ProductClassifyPresenter(this)

        // type 0 lists first-level categories, type 1 lists the sub-categories of category_id
        type =  intent.getIntExtra("account_id", 0)
        category_id = intent.getStringExtra("categoryId")
        if(type == 1){
            et_search.hint = "请输入商品类目名称"
            vg_search.visibility = View.VISIBLE
        }else {
            vg_search.visibility = View.GONE
        }
        // Every edit of the search text reloads the list from the server, with the new text as the
        // keyword.
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                onLoad()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        rcy_classify.layoutManager = LinearLayoutManager(this@ProductClassifyActivity)
        rcy_classify.adapter = classifySelectAdapter
        // The listener is set on child views of a row, not on the row itself. The item is looked
        // up by position, and only a ProductClassifyBean is acted on.
        classifySelectAdapter.setOnItemChildClickListener { adapter, view, i ->
            val o = adapter.getItem(i)
            if (null != o) {
                if (o is ProductClassifyBean) {
                    val classifyBean = o
                    if (type == 0) {
                        ProductClassifyActivity.startActivity(this@ProductClassifyActivity, 1, classifyBean.category_id)
                    } else {
                        val intent = Intent()
                        intent.putExtra("classifyId", classifyBean.category_id)
                        intent.putExtra("classifyName", classifyBean.name)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                CastError()
            }
        }

        char_view.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexChanged(currentIndex: Char) {
                // The index letter's char code is used as the section number. A result of -1 means
                // no item matches that letter, so the list does not move.
                val position = classifySelectAdapter.getPositionForSection(currentIndex.code)
                if (position != -1) {
                    rcy_classify.scrollToPosition(position)
                }
            }
            override fun onCharIndexSelected(currentIndex: String?) {

            }
        })
    }

    override fun onLoad() {
        // Sends the current category_id and whatever is in the search box, so a reload keeps the
        // active filter.
        presenter.getProductCategoryList(category_id, et_search.text.toString())
    }

    /**
     * A null list leaves the current contents and the index bar untouched.
     */
    fun returnProductClassifyListResult(list: List<ProductClassifyBean>?) {
        if (list != null) {
            classifyList.clear()
            listStr.clear()
            for (i in list.indices) {
                // Entries with a null or empty pinyin are dropped, which also guarantees that
                // index 0 exists when the first letter is read below.
                if (list[i].pinyin.isNullOrEmpty()) {
                    continue
                }
                classifyList.add(list[i])
            }

            Collections.sort(classifyList, pingYinComparator)
            // first pinyin letter of each category feeds the side index bar
            for (consumerSelectBean in classifyList) {
                val str = consumerSelectBean.pinyin
                if (str != null) {
                    // Letters are not deduplicated: three categories whose pinyin starts with 'b'
                    // add 'b' three times.
                    listStr.add(str.toCharArray()[0])
                }
            }
            char_view.setNewChar(listStr)
            char_view.visibility = View.VISIBLE
            classifySelectAdapter.notifyDataSetChanged()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that returns without RESULT_OK is ignored, so this level stays open.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        // pass the sub-category picked on the second level back to the caller
        if (requestCode == 4129 && null != data) {
            val intent = Intent()
            intent.putExtra("classifyId", data.getStringExtra("classifyId"))
            intent.putExtra("classifyName", data.getStringExtra("classifyName"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_product_classify

    override fun isOpenResumeLoad(): Boolean = false

    companion object {
        /**
         * Type 0 uses request code 4128 and any other type uses 4129. Only 4129 is handled in
         * onActivityResult, which is how a first-level screen receives its second level's pick.
         */
        fun startActivity(
            activity: Activity,
            type: Int,
            category_id:String?
        ) {
            val intent = Intent(activity, ProductClassifyActivity::class.java)
            intent.putExtra("account_id", type)
            intent.putExtra("categoryId",category_id)
            if (type == 0) {
                activity.startActivityForResult(intent, 4128)
            } else {
                activity.startActivityForResult(intent, 4129)
            }
        }
    }
}

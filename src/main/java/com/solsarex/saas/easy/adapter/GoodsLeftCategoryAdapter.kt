/*
 * Draws the left category column of a goods picker. The row at selectPosition gets a highlighted
 * background, the rows just above and below it get matching edge images, and all other rows get a
 * plain color. A tv_select marker shows when any product in selectList has the row's cate_id. A
 * clickable view_bottom strip appears only when the selected row is the last row.
 */
package com.solsarex.saas.easy.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.CategoryBean
import com.solsarex.saas.easy.bean.ProductBean

class GoodsLeftCategoryAdapter(data: MutableList<CategoryBean>?) : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_good_left_category, data) {
    private var isSelect = false

    var selectPosition = 0
    var selectList = ArrayList<ProductBean>()

    override fun convert(helper: BaseViewHolder, item: CategoryBean?) {
        val llRoot = helper.getView<LinearLayout>(R.id.ll_root)
        val tvSelect = helper.getView<TextView>(R.id.tv_select)
        val viewBottom = helper.getView<View>(R.id.view_bottom)
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_category_name, item.name)
        // Reset first because rows are reused; only the selected-last-row case turns it back on.
        viewBottom.visibility = View.GONE
        // With selectPosition 3, row 2 gets the top image, row 3 the center one and row 4 the
        // bottom one. A selected row 0 takes the first image instead, so in a one-row list
        // view_bottom stays hidden.
        if (selectPosition == 0 && selectPosition == helper.layoutPosition) {
            llRoot.setBackgroundResource(R.mipmap.ic_category_select_first)
        } else if (selectPosition == helper.layoutPosition) {
            llRoot.setBackgroundResource(R.mipmap.ic_category_select_center)
            if (helper.layoutPosition == mData.size - 1) {
                viewBottom.visibility = View.VISIBLE
                helper.addOnClickListener(R.id.view_bottom)
            } else {
                viewBottom.visibility = View.GONE
            }
        } else if (helper.layoutPosition == selectPosition - 1) {
            llRoot.setBackgroundResource(R.mipmap.ic_category_select_top)
        } else if (helper.layoutPosition == selectPosition + 1) {
            llRoot.setBackgroundResource(R.mipmap.ic_category_select_bottom)
        } else {
            llRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
        }

        // isSelect is a field shared by all binds, so it must be cleared before each scan.
        isSelect = false
        for (select in selectList) {
            if (item.cate_id == select.cate_id) {
                isSelect = true
                break
            }
        }
        tvSelect.visibility = if (isSelect) View.VISIBLE else View.GONE
    }
}

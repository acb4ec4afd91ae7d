/*
 * Binds each Account to a filter chip whose background, text color and check mark follow the
 * item's select flag. Selection shows when a caller toggles that flag and refreshes the row. Each
 * row also gets horizontal margins based on its position, so only every third row carries a right
 * margin.
 */
package com.solsarex.saas.easy.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.Account
import com.solsarex.saas.easy.utils.UiUtils

class AccountFilterAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_filter, data) {

    /**
     * Both branches set all three visual properties, because a recycled holder would otherwise
     * keep the previous item's selected look.
     */
    override fun convert(holder: BaseViewHolder, item: Account) {
        val viewById = holder.getView<View>(R.id.view_content)
        val itemText = holder.getView<TextView>(R.id.tv_name)
        holder.setText(R.id.tv_name, item.name)
        if (item.select) {
            viewById.setBackgroundResource(R.drawable.shape_ec_corner_sel)
            itemText.setTextColor(Color.parseColor("#ef2505"))
            holder.setVisible(R.id.iv_is_check, true)
        } else {
            viewById.setBackgroundResource(R.drawable.shape_ec_corner)
            itemText.setTextColor(Color.parseColor("#000000"))
            holder.setVisible(R.id.iv_is_check, false)
        }
        // The cast requires view_content to be the item's root view, since only the root carries
        // RecyclerView.LayoutParams.
        val lp = viewById.layoutParams
        val params = lp as RecyclerView.LayoutParams
        params.leftMargin = UiUtils.dp2px(mContext, 15f)
        // Positions 2, 5 and 8 get 15dp on the right (for example 5 % 3 == 2), and every other
        // position gets 0.
        params.rightMargin = if (holder.layoutPosition % 3 == 2)
            UiUtils.dp2px(mContext, 15f)
        else
            0
    }
}

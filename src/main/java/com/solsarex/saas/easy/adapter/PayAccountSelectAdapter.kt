/*
 * Lists payment accounts, with a check icon on the row at selectPosition and the recommend tag and
 * description on the first row only.
 */
package com.solsarex.saas.easy.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.Account

class PayAccountSelectAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_pay_account_select, data) {
    /**
     * Index of the checked row, starting at the first. convert only reads it, so the caller must
     * change it and then refresh the affected rows.
     */
    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: Account) {
        // The recommendation follows layout position 0, not any Account field, so reordering the
        // data moves the tag to whichever account comes first.
        val isRecommend = holder.layoutPosition == 0
        holder.setGone(R.id.tv_recommend, !isRecommend)
                .setGone(R.id.tv_recommend_desc, !isRecommend)

        val iv_select = holder.getView<ImageView>(R.id.img_select)
        if (holder.layoutPosition == selectPosition) {
            iv_select.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            iv_select.setImageResource(R.mipmap.ic_button_select_01)
        }
        holder.setText(R.id.tv_customer_name,item.name)
        holder.setImageResource(R.id.img_account, item.icon)

    }
}

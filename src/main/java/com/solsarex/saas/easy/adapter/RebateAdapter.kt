/*
 * Uses the wallet record row layout to show one rebate: its amount with a currency sign, title,
 * remark and success time.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.utils.NumberUtils

class RebateAdapter(
    data: MutableList<RebateEntity>
) : BaseQuickAdapter<RebateEntity, BaseViewHolder>(R.layout.item_wallet_record, data) {

    /**
     * item is declared non-null here, unlike the nullable overrides in the other adapters, so no
     * null check is made.
     */
    override fun convert(holder: BaseViewHolder, item: RebateEntity) {
        // rebate goes through NumberUtils.toStringDecimal before the ¥ prefix is added.
        holder.setText(R.id.tv_amount,"¥${NumberUtils.toStringDecimal(item.rebate)}")
        holder.setText(R.id.tv_label,item.title)
        holder.setText(R.id.tv_desc,item.remark)
        holder.setText(R.id.tv_time,item.successAt)
    }
}

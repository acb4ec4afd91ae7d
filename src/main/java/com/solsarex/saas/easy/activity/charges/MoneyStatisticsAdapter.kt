/*
 * Binds each MoneyStatisticsBean row to the money statistics item: the name, the in, out and
 * summary amounts formatted with toNumber, and an icon chosen from account_id.
 */
package com.solsarex.saas.easy.activity.charges

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.MoneyStatisticsBean
import com.solsarex.saas.easy.common.kotlin_ext.toNumber

class MoneyStatisticsAdapter : BaseQuickAdapter<MoneyStatisticsBean, BaseViewHolder>(R.layout.item_money_statistics) {
    override fun convert(helper: BaseViewHolder, item: MoneyStatisticsBean) {
        helper.setText(R.id.tv_bank_name,item.name)
                .setText(R.id.tv_amount_in,item.in_amount.toNumber())
                .setText(R.id.tv_amount_left,item.out_amount.toNumber())
                .setText(R.id.tv_left_total,item.summary.toNumber())
        // Compares account_id as a string, so "2" and "7" share one icon; any other value, null
        // included, falls back to the generic icon.
        val imgId = when (item.account_id) {
            "1" -> R.mipmap.ic_account_cash
            "2", "7" -> R.mipmap.ic_account_ali
            "3", "6" -> R.mipmap.ic_account_we_chat
            "4" -> R.mipmap.ic_account_card
            else -> R.mipmap.ic_account_other
        }
        helper.setImageResource(R.id.iv_type_icon,imgId)
    }

}

/*
 * Binds wallet income entries into rows that show the amount with a yuan sign, the title, the
 * remark and the date; the adapter keeps no state of its own.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.IncomeEntity
import com.solsarex.saas.easy.utils.NumberUtils

class IncomeAdapter(data: MutableList<IncomeEntity>) : BaseQuickAdapter<IncomeEntity, BaseViewHolder>(R.layout.item_wallet_record, data) {


    override fun convert(holder: BaseViewHolder, item: IncomeEntity) {
        // No color or plus sign depends on the amount's sign here.
        holder.setText(R.id.tv_money, "¥${NumberUtils.toString(item.amount)}")
        holder.setText(R.id.tv_label, item.title)
        holder.setText(R.id.tv_desc, item.remark)
        holder.setText(R.id.tv_time, item.date)
    }
}

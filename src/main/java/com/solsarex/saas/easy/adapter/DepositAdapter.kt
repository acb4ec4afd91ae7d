/*
 * Binds deposit account rows by copying the bank name, account name and account number into three
 * text views, with no selection state.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.Account

class DepositAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_deposit_select, data) {

    override fun convert(holder: BaseViewHolder, item: Account) {
        holder.setText(R.id.tv_bank_name, item.bankName)
        holder.setText(R.id.tv_name, item.acctName)
        holder.setText(R.id.tv_no, item.acctNo)
    }

}

/*
 * Binds each AccountBean to a row: the name is tinted by its checked state, and the text view gets
 * an account-type icon at its start and a check mark at its end when checked.
 */
package com.solsarex.saas.easy.activity.charges

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.AccountBean

class AccountAdapter(val context: Context) : BaseQuickAdapter<AccountBean, BaseViewHolder>(R.layout.item_charge_account) {
    override fun convert(helper: BaseViewHolder, item: AccountBean) {
        with(helper) {
            setText(R.id.tv_content, item.name)
                .setTextColor(R.id.tv_content, ContextCompat.getColor(context, if(item.isChecked) R.color.color_26 else R.color.color_2f))
            // Maps account_id to an icon. Unknown ids yield 0, which leaves the start drawable
            // empty. Ids 3 and 6 share one icon, as do 2 and 7.
            val iconRes = when(item.account_id) {
                "0" -> R.mipmap.ic_account_all
                "1" -> R.mipmap.ic_account_cash
                "2" -> R.mipmap.ic_account_ali
                "3" -> R.mipmap.ic_account_we_chat
                "4" -> R.mipmap.ic_account_card
                "5" -> R.mipmap.ic_account_other
                "6" -> R.mipmap.ic_account_we_chat
                "7" -> R.mipmap.ic_account_ali
                "11" -> R.mipmap.ic_account_zft
                else -> 0
            }
            val checkRes = if(item.isChecked) R.mipmap.ic_check_mark else 0
            // Passing 0 for a slot clears it, so an unchecked row shows no mark even when the view
            // is recycled.
            getView<TextView>(R.id.tv_content).setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, checkRes, 0)
        }
    }

}

/*
 * Builds bank card rows from a Glide-loaded logo, the bank name, a shortened card number, a
 * background tinted from the item's color string and a default badge. Taps on tv_menu reach the
 * adapter's child-click listener rather than the row click.
 */
package com.solsarex.saas.easy.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.BankCardInfo
import com.solsarex.saas.easy.widget.roundview.RoundRelativeLayout

class BankCardAdapter(data: MutableList<BankCardInfo>) : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.item_bank_card, data) {

    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val view = holder.getView<View>(R.id.iv_bank_icon) as ImageView
        Glide.with(mContext).load(item.bankLogo).into(view)
        holder.setText(R.id.tv_bank_name, item.bankName)
        // A non-empty number must have at least four characters, since substring(length - 4) needs
        // a non-negative start; "6222001234567890" becomes "7890".
        if (!item.bankAcctNo.isNullOrEmpty()) {
            // show only the last four digits of the card number
            holder.setText(R.id.tv_card_no, item.bankAcctNo!!.substring(item.bankAcctNo!!.length - 4))
        }
        val rlCard = holder.getView(R.id.c_card) as RoundRelativeLayout
        // bankColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise the
        // call throws IllegalArgumentException.
        rlCard.setRvBackgroundColor(Color.parseColor(item.bankColor))
        // Only isDefault == 1 shows the default badge; any other value hides it.
        holder.setVisible(R.id.tv_default, item.isDefault == 1)
        holder.addOnClickListener(R.id.tv_menu)
    }
}

/*
 * Binds bank cards into rows of a selection dialog. Each row loads the card's logo cropped to a
 * circle and shows the bank name, followed by the account's last four characters when there is an
 * account number. It marks the row at selectPosition and switches the recommend and remark views
 * on isRecommend.
 */
package com.solsarex.saas.easy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.BankCardInfo

class DialogBankCardAdapter(data: MutableList<BankCardInfo>) : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.dialog_item_bank_card, data) {
    /**
     * Row index compared with layoutPosition on every bind; the rows only show a new value once
     * they are rebound.
     */
    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val ivLogo = holder.getView<ImageView>(R.id.iv_logo)
        Glide.with(mContext).load(item.bankLogo).apply(RequestOptions.circleCropTransform()).into(ivLogo)
        // Without an account number only the bank name shows. Otherwise the last four characters
        // follow in brackets, so account 6222001234 reads name(1234).
        if (item.bankAcctNo.isNullOrEmpty())
            holder.setText(R.id.tv_title, item.bankName)
        else
            holder.setText(R.id.tv_title, item.bankName+ "(" + item.bankAcctNo?.substring(item.bankAcctNo?.length!! - 4) + ")")
        if (holder.layoutPosition == selectPosition) {
            holder.setVisible(R.id.img_select, true)
        } else holder.setVisible(R.id.img_select, false)

        if (item.isRecommend == 1) {
            holder.setGone(R.id.tv_recommend, false)
            holder.setGone(R.id.tv_remark, false)
            holder.setText(R.id.tv_remark, item.remark)
        } else {
            holder.setGone(R.id.tv_recommend, true)
            holder.setGone(R.id.tv_remark, true)
        }

    }
}

/*
 * Renders BankBranch rows with the branch name and a radio-style image. The selected image goes on
 * the row whose ylBankBranchCode equals mselectId, which the caller sets before refreshing.
 */
package com.solsarex.saas.easy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.entity.wallet.BankBranch

class BankBranchAdapter(bankBranches: MutableList<BankBranch>) : BaseQuickAdapter<BankBranch, BaseViewHolder>(R.layout.item_area_select, bankBranches) {

    var mselectId: String? = null

    override fun convert(holder: BaseViewHolder, item: BankBranch) {
        val itemText = holder.getView<View>(R.id.tv_name) as TextView
        itemText.text = item.ylBankBranchName
        val imageView = holder.getView<ImageView>(R.id.img_select)
        // Both images are set explicitly, so a recycled row does not keep the previous row's
        // selection mark.
        if (item.ylBankBranchCode == mselectId) {
            imageView.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            imageView.setImageResource(R.mipmap.ic_button_select_01)
        }
    }
}

/*
 * Shows banks grouped under letter headers. Header entries go through convertHead with
 * item_char_header, and bank entries go through convert with item_bank. The bank whose bankCode
 * equals mSelectCode is drawn in the highlight color, and the others use the normal text color.
 */
package com.solsarex.saas.easy.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.BankInfoMutiEntity

class BankSelectAdapter(selectBanks: MutableList<BankInfoMutiEntity>) : BaseSectionQuickAdapter<BankInfoMutiEntity, BaseViewHolder>(R.layout.item_bank, R.layout.item_char_header, selectBanks){
    var mSelectCode: String? = null

    override fun convertHead(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        val tvHead = helper.getView<TextView>(R.id.tv_title)
        tvHead.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        val tvBank = helper.getView<TextView>(R.id.tv_name)
        // On non-header entries, t carries the bank data; header entries only supply header.
        val bankInfo = item.t
        tvBank.text = bankInfo.bankName
        // Both colors are set, so a recycled row drops any earlier highlight.
        if (bankInfo.bankCode == mSelectCode) {
            tvBank.setTextColor(Color.parseColor("#ef2505"))
        } else {
            tvBank.setTextColor(Color.parseColor("#2f2f2f"))
        }
    }
}

/*
 * Shows payment accounts as selectable tiles, each with an icon chosen from the account name. The
 * tile at checkPosition gets the highlighted border and the iv_select mark.
 */
package com.solsarex.saas.easy.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.AccountBean

class CollectMoneyAccountAdapter(data: MutableList<AccountBean>) : BaseQuickAdapter<AccountBean, BaseViewHolder>(R.layout.item_collect_money_account, data) {

    /**
     * Starts at -1, so no tile is highlighted until the caller sets a position and refreshes. It
     * is compared with the holder's layout position, not the data index.
     */
    var checkPosition = -1

    override fun convert(helper: BaseViewHolder, item: AccountBean?) {
        val imageView = helper.getView<ImageView>(R.id.iv_account)
        if (item != null) {
            helper.setText(2131297152, item.name)
                    .setBackgroundRes(R.id.ll_root, if (helper.layoutPosition == checkPosition) R.drawable.shape_rec_str_26_fc_r4 else R.drawable.shape_rec_str_d1_r4)
                    .setGone(R.id.iv_select, helper.layoutPosition == checkPosition)

            // Four fixed names each map to their own icon; any other name, including an empty one,
            // gets the generic icon.
            when (item.name) {
                "微信" -> imageView.setImageResource(R.mipmap.ic_account_we_chat)
                "支付宝" -> imageView.setImageResource(R.mipmap.ic_account_ali)
                "银行卡" -> imageView.setImageResource(R.mipmap.ic_account_card)
                "现金" -> imageView.setImageResource(R.mipmap.ic_account_cash)
                else -> imageView.setImageResource(R.mipmap.ic_account_other)
            }
        }


    }
}

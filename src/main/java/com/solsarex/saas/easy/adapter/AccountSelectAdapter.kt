/*
 * Lists AccountBean rows by name and shows the iv_select mark on the row whose account_id equals
 * selectId; callers assign selectId and then refresh the list.
 */
package com.solsarex.saas.easy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.AccountBean

class AccountSelectAdapter(data: List<AccountBean>) : BaseQuickAdapter<AccountBean, BaseViewHolder>(R.layout.item_account_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: AccountBean?) {
        if (item != null) {
            // setGone shows iv_select only on a match, so a null or empty selectId marks no row.
            helper.setText(2131297152, item.name)
                    .setGone(R.id.iv_select, (!selectId.isNullOrEmpty() && selectId == item.account_id))
        }
    }
}

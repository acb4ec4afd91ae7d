/*
 * Binds each WithDrawRecord to one item_with_draw_record row, filling the state text, the cash
 * amount formatted by toNumber, and the creation time. A null item or field gives that view a null
 * text.
 */
package com.solsarex.saas.easy.activity.withdraw

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.WithDrawRecord
import com.solsarex.saas.easy.common.kotlin_ext.toNumber

class WithDrawRecordAdapter : BaseQuickAdapter<WithDrawRecord, BaseViewHolder>(R.layout.item_with_draw_record) {
    override fun convert(helper: BaseViewHolder, item: WithDrawRecord?) {
        helper.setText(R.id.tv_state, item?.state_text)
                .setText(R.id.tv_amount, item?.cash_amount?.toNumber())
                .setText(R.id.tv_create_time, item?.create_time)
    }
}

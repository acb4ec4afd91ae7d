package com.solsarex.saas.easy.activity.order

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.DisbursementBean

/**
 * Rows of advance costs (垫付费用): the category (ll_type opens the picker), the amount, typed
 * straight into the row's bean, and delete. With canEdit false the rows are read-only.
 */
class DisbursementAdapter(private val canEdit: Boolean) : BaseQuickAdapter<DisbursementBean, BaseViewHolder>(R.layout.item_disbursement, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: DisbursementBean?) {
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_type_name, item.payment_type_name)
                .setGone(R.id.iv_delete, canEdit)
        val etAmount = helper.getView<EditText>(R.id.et_amount)
        // A recycled row still has the watcher of the bean it showed before: drop it first.
        (etAmount.tag as? TextWatcher)?.let { etAmount.removeTextChangedListener(it) }
        etAmount.setText(item.amount)
        etAmount.isEnabled = canEdit
        if (canEdit) {
            helper.addOnClickListener(R.id.ll_type)
                    .addOnClickListener(R.id.iv_delete)
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    item.amount = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
            etAmount.addTextChangedListener(watcher)
            etAmount.tag = watcher
        }
    }
}

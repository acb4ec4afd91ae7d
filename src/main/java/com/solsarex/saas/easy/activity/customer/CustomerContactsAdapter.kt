/*
 * Binds each CustomerInfo to a row showing name, phone and a check icon; tapping a row flips
 * isChecked and rebinds that row so the icon follows.
 */
package com.solsarex.saas.easy.activity.customer

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerInfo

class CustomerContactsAdapter(layoutId: Int = R.layout.item_customer_contacts) : BaseQuickAdapter<CustomerInfo, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: CustomerInfo?) {
        // Each item that gets bound has its custom_id cleared.
        item?.custom_id = null
        helper.setText(R.id.tv_customer_name, item?.name)
                .setText(R.id.tv_phone_number, item?.phone)
                .setImageDrawable(R.id.iv_check_flag, ContextCompat.getDrawable(mContext, if (item?.isChecked == true) R.mipmap.icon_checked else R.mipmap.icon_un_checked))
        helper.itemView.setOnClickListener {
            // true becomes false, false becomes true, and a null isChecked becomes false.
            item?.isChecked = item?.isChecked?.not() ?: false
            notifyItemChanged(helper.layoutPosition)
        }
    }
}

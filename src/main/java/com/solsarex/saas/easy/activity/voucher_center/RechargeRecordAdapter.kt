/*
 * Binds each RechargeRecordBean to one item_recharge_record row: order number, state text, package
 * counts, pay type, time and amount, with a label prefix where the text needs one. The state label
 * is a RoundTextView given a rounded style, and its colours depend on isPayed, so paid and unpaid
 * orders look different.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.content.Context
import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.recharges.RechargeRecordBean
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class RechargeRecordAdapter(val context: Context) :
    BaseQuickAdapter<RechargeRecordBean, BaseViewHolder>(R.layout.item_recharge_record) {

    override fun convert(helper: BaseViewHolder, item: RechargeRecordBean) {
        helper.setText(R.id.tv_order_number, "订单号:  " + item.order_sn)
            .setText(R.id.tv_state, item.getPay_state_text())
            .setText(R.id.tv_quantity, "套餐:  " + item.sign_num.toNumber() + "份电子签名+" + item.certification_num.toNumber() + "个客户实名认证")

            .setText(R.id.tv_pay_type, "支付方式: " + item.getPay_type_text())
            .setText(R.id.tv_time, item.pay_time)
            .setText(R.id.tv_amount, "¥" + item.pay_amount)

        // Both branches set the background and text colours, because a recycled row would
        // otherwise keep the styling of the item it last showed.
        helper.getView<RoundTextView>(R.id.tv_state)
            .apply {
                this.delegate.cornerRadius = UiUtils.dp2px(30f)
                if (item.isPayed()) {
                    delegate.backgroundColor = ContextCompat.getColor(context, R.color.color_d8fff7)
                    setTextColor(ContextCompat.getColor(context, R.color.color_26))
                } else {
                    delegate.backgroundColor = ContextCompat.getColor(context, R.color.color_ececec)
                    setTextColor(ContextCompat.getColor(context, R.color.color_88))
                }
                // Asks for a new layout after the radius and background have been changed on the
                // delegate.
                requestLayout()
            }
    }
}

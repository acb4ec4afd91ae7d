/*
 * Binds each RechargePackageBean to an item_recharge_package row. Price, signature count and
 * verification count are formatted through toNumber and joined with fixed labels, and the two flag
 * icons follow the experience and checked booleans. The rounded container gets a fixed corner
 * radius and stroke width, with colours chosen by checked from the constructor's context.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.content.Context
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.recharges.RechargePackageBean
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundRelativeLayout

/**
 * 充值套餐列表
 */
class RechargePackageAdapter(val context: Context) : BaseQuickAdapter<RechargePackageBean, BaseViewHolder>(R.layout.item_recharge_package) {

    override fun convert(helper: BaseViewHolder, item: RechargePackageBean) {
        helper
                .setText(R.id.tv_price,"¥"+item.price.toNumber())
                .setText(R.id.tv_sign, item.sign_num.toNumber() + "份电子签名")
                .setText(R.id.tv_customer, item.certification_num.toNumber() + "个客户实名认证")
                .setGone(R.id.iv_experience_flag, item.experience)
                .setGone(R.id.iv_checked_flag, item.checked)

        val rl_content = helper.getView<RoundRelativeLayout>(R.id.rl_content)
        rl_content.delegate.cornerRadius = UiUtils.dp2px(10F)
        rl_content.delegate.strokeWidth = UiUtils.dp2px(1F)
        // Both branches set both colours because rows are recycled; dropping the else would leave
        // a reused row with the checked highlight.
        if (item.checked) {
            rl_content.delegate.backgroundColor = ContextCompat.getColor(context, R.color.color_fffcef)
            rl_content.delegate.strokeColor = ContextCompat.getColor(context, R.color.color_f1d194)
        } else {
            rl_content.delegate.backgroundColor = ContextCompat.getColor(context, R.color.white)
            rl_content.delegate.strokeColor = ContextCompat.getColor(context, R.color.color_e3)
        }
        rl_content.requestLayout()
    }
}

/*
 * Fills one row of the income and expense record list with the colored amount, pending and refund
 * tags, a status label chosen from bizType and bizStatus, and then the date, title and
 * description. Each optional view is first set to GONE so that a reused row keeps nothing from the
 * item it showed before. Only the matching branch turns a view back on.
 */
package com.solsarex.saas.easy.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.utils.NumberUtils

class IncomExpandRecordAdapter(data: MutableList<IncomeExpandRecord>) : BaseQuickAdapter<IncomeExpandRecord, BaseViewHolder>(R.layout.item_income_expand_record, data) {

    override fun convert(holder: BaseViewHolder, item: IncomeExpandRecord) {
        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        // A positive amount is red with a leading plus. Zero or a negative value takes the dark
        // grey branch and keeps whatever sign NumberUtils gives it.
        if (NumberUtils.toDouble(item.receivedMoney) > 0) {
            tvAmount.setTextColor(Color.parseColor("#ef2505"))
            tvAmount.text = "+${NumberUtils.toString(item.receivedMoney, 2)}"
        } else {
            tvAmount.setTextColor(Color.parseColor("#2f2f2f"))
            tvAmount.text = NumberUtils.toString(item.receivedMoney, 2)
        }
        val tvIsPending = holder.getView<View>(R.id.tv_is_pending)
        val tvIsRefund = holder.getView<View>(R.id.tv_refund)
        tvIsPending.visibility = View.GONE
        tvIsRefund.visibility = View.GONE
        // Types 1 and 2 share one rule. The pending tag needs tradeStatus "1", isRefund 0 and
        // bizStatus "4" together, and the refund tag needs isRefund 1. All other types leave both
        // tags hidden.
        if (item.bizType == 1) {
            tvIsPending.visibility = if (item.tradeStatus == "1" && item.isRefund == 0 && item.bizStatus == "4") View.VISIBLE else View.GONE
            tvIsRefund.visibility = if (item.isRefund == 1) View.VISIBLE else View.GONE
        } else if (item.bizType == 2) {
            tvIsPending.visibility = if (item.tradeStatus == "1" && item.isRefund == 0 && item.bizStatus == "4") View.VISIBLE else View.GONE
            tvIsRefund.visibility = if (item.isRefund == 1) View.VISIBLE else View.GONE
        }
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        tvStatus.visibility = View.GONE
        // Any bizType not listed here leaves the status label hidden from the reset above.
        when (item.bizType) {
            1, 2 -> {
                // Only statuses "3", "4" and "-2" show a label. Type 1 reads awaiting collection,
                // received or trade closed, and type 2 reads awaiting payment, paid or trade
                // closed.
                tvStatus.visibility = if (item.bizStatus == "3" || item.bizStatus == "4" || item.bizStatus == "-2") View.VISIBLE else View.GONE
                when (item.bizStatus) {
                    "3" -> {
                        tvStatus.text = if (item.bizType == 1) "待收款" else "待付款"
                        tvStatus.setTextColor(Color.parseColor("#ff8800"))
                    }
                    "4" -> {
                        tvStatus.text = if (item.bizType == 1) "已收款" else "已付款"
                        tvStatus.setTextColor(Color.parseColor("#888888"))
                    }
                    "-2" -> {
                        tvStatus.text = "交易关闭"
                        tvStatus.setTextColor(Color.parseColor("#888888"))
                    }
                }
            }
            // Type 7 always shows a label: "1" is processing, "2" is refund succeeded, and any
            // other status reads refund failed in red.
            7 -> {
                tvStatus.visibility = View.VISIBLE
                when (item.bizStatus) {
                    "1" -> {
                        tvStatus.text = "处理中"
                        tvStatus.setTextColor(Color.parseColor("#ff8800"))
                    }
                    "2" -> {
                        tvStatus.text = "退款成功"
                        tvStatus.setTextColor(Color.parseColor("#888888"))
                    }
                    else -> {
                        tvStatus.text = "退款失败"
                        tvStatus.setTextColor(Color.parseColor("#ef2505"))
                    }
                }
            }
            // Types 3 and 4 are transfers out and in. "1" shows processing, "2" shows success and
            // anything else shows failure, with the direction taken from bizType.
            3, 4  -> {
                tvStatus.visibility = View.VISIBLE
                when (item.bizStatus) {
                    "1" -> {
                        tvStatus.text = "处理中"
                        tvStatus.setTextColor(Color.parseColor("#ff8800"))
                    }
                    "2" -> {
                        tvStatus.text = if (item.bizType == 3) "转出成功" else "转入成功"
                        tvStatus.setTextColor(Color.parseColor("#888888"))
                    }
                    else -> {
                        tvStatus.text = if (item.bizType == 3) "转出失败" else "转入失败"
                        tvStatus.setTextColor(Color.parseColor("#ef2505"))
                    }
                }
            }
        }
        val tvTime = holder.getView<TextView>(R.id.tv_date)
        tvTime.text = item.createTime
        val tvCustomerName = holder.getView<TextView>(R.id.tv_title)
        tvCustomerName.text = item.bizName
        val tvBankAccount = holder.getView<TextView>(R.id.tv_desc)
        tvBankAccount.text = item.content
    }
}

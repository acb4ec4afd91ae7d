/*
 * Fills one four-column statistics row, choosing the fields by type and striping backgrounds by
 * position. type 1 shows name, sell_number, price and amount with a bold first column at weight 1.
 * Any other type shows date, sell_count, amount and owed_amount with a plain first column at
 * weight 0.8.
 */
package com.solsarex.saas.easy.adapter

import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.StatisticsBean

class SalesStatisticsAdapter(data: MutableList<StatisticsBean.StatisticsDetail>?) : BaseQuickAdapter<StatisticsBean.StatisticsDetail, BaseViewHolder>(R.layout.item_sales_statistics, data){

    /**
     * Chooses the column set. It is read on every convert, so after changing it the bound rows
     * need a refresh to restyle.
     */
    var type = 1

    override fun convert(helper: BaseViewHolder, item: StatisticsBean.StatisticsDetail?) {
        val tv_one = helper.getView<TextView>(R.id.tv_one)
        val tv_two = helper.getView<TextView>(R.id.tv_two)
        val tv_three = helper.getView<TextView>(R.id.tv_three)
        val tv_four = helper.getView<TextView>(R.id.tv_four)
        if (item != null) {
            // The stripe uses layoutPosition minus one: position 1 is white, 2 is color_f5 and 3
            // is white. Position 0 gets color_f5, because (0 - 1) % 2 is -1 in Kotlin.
            helper.setBackgroundColor(R.id.ll_root, ContextCompat.getColor(mContext, if ((helper.layoutPosition - 1) % 2 == 0){R.color.color_white}else{R.color.color_f5}))

            // Width 0 with a weight lets the LinearLayout share space by weight; only the first
            // column receives these params.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Bold is both set and cleared on every bind, so a recycled row from the other type
            // doesn't keep the bold face.
            tv_one.paint.isFakeBoldText = type == 1
            if(type == 1){
                params.weight = 1f
                tv_one.text = item.name
                tv_two.text = item.sell_number
                tv_three.text = item.price
                tv_four.text = item.amount
            }else{
                params.weight = 0.8f
                tv_one.text = item.date
                tv_two.text = item.sell_count
                tv_three.text = item.amount
                tv_four.text = item.owed_amount
            }
            tv_one.layoutParams = params
        }

    }
}

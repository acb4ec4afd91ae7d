/*
 * Draws a popup from a layout above a highlighted chart point and shows the y values found at that
 * point's x index. The values come from the first and second data sets of the attached LineChart
 * and are formatted with NumberUtils.toStringDecimal. The type value picks whether both lines of
 * text or one labelled line is shown. chartView must be set to a LineChart before a highlight, or
 * the text is left as it was.
 */
package com.solsarex.saas.easy.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.NumberUtils

/**
 * 自定义 LineChart MarkerView (显示XY轴 点击的数值)
 */
@SuppressLint("ViewConstructor")
class LineCustomMarkerView(context: Context, val type: Int) :
    MarkerView(context, R.layout.layout_line_chart_value_pop) {

    /**
     * These are assigned in init, after the MarkerView constructor has inflated the layout.
     */
    private val tvSellAmount: TextView
    private val tvSellOwe: TextView

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        if (chartView is LineChart) {
            val lineData = (chartView as LineChart).lineData
            val set = lineData.dataSets
            // These stay "0" when the chart has fewer than two data sets.
            var money1 = "0"
            var money2 = "0"
            for (i in set.indices) {
                val lineDataSet = set[i] as LineDataSet
                // The x value is used as a list position, which holds because LineChartViewUtil
                // gives point i the x value i; for example, a tap at x = 3.0 reads values[3] in
                // each set.
                val entryForIndex = lineDataSet.values[e.x.toInt()]
                val value = entryForIndex.y
                if (i == 0) {
                    money1 = value.toString()
                }
                if (i == 1) {
                    money2 = value.toString()
                }
            }
            // Any type other than 0, 1 or 2 leaves the text from the previous refresh unchanged.
            when (type) {
                0 -> {//-------------销售金额，销售欠款
                    tvSellOwe.visibility = View.VISIBLE
                    tvSellAmount.text = "销售金额：¥${NumberUtils.toStringDecimal(money1)}"
                    tvSellOwe.text = "销售欠款：¥${NumberUtils.toStringDecimal(money2)}"
                }
                1 -> {//---------------销售笔数
                    tvSellOwe.visibility = View.GONE
                    tvSellAmount.text = "销售笔数：${NumberUtils.toStringDecimal(money1)}"
                }
                2 -> {//--------------------销售总额
                    tvSellOwe.visibility = View.GONE
                    tvSellAmount.text = "销售额：¥${NumberUtils.toStringDecimal(money1)}"
                }
            }
        }
        // The base call measures and lays out the marker for its new text.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // For example, a width of 200 and a height of 80 give (-100, -90), which centres the popup
        // horizontally with its bottom 10 px above the point.
        return MPPointF(-(width / 2).toFloat(), (-height - 10).toFloat())
    }

    init {
        tvSellAmount = findViewById(R.id.tv_sell_amount)
        tvSellOwe = findViewById(R.id.tv_sell_owe)
    }
}

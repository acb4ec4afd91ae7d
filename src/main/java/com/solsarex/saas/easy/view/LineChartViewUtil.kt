/*
 * Configures an MPAndroidChart LineChart and loads it with one series (setLineChartData) or two
 * series (setLineChartMoreData) whose x values are list positions, so point i sits at x = i. The
 * x-axis formatter keeps a reference to dateList and maps each whole-number x back to the label at
 * that position. Both functions attach a LineCustomMarkerView to the same chart, and on tap it
 * reads the chart's data sets by that same x index. Each call restyles the axes, replaces the
 * chart's data and invalidates it, so it can be called again with new lists.
 */
package com.solsarex.saas.easy.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.LineChartMarkerBean
import com.solsarex.saas.easy.utils.NumberUtils

object LineChartViewUtil {

    /**
     * @Description :折线
     */
    fun setLineChartData(
        context: Context,
        lineChart: LineChart,
        entries: ArrayList<Entry>,
        dateList: ArrayList<String>,
        type: Int
    ) {
        // Shown only while the chart has no data; an empty entries list still counts as data here.
        lineChart.setNoDataText("暂无数据")
        lineChart.setScaleEnabled(true)

        lineChart.setTouchEnabled(true)
        // With pinch zoom off, the x and y axes scale separately; the multi-line chart turns it on
        // instead.
        lineChart.setPinchZoom(false)

        // Replacing the description with a disabled one hides the text drawn in the chart's
        // corner.
        val description = Description()
        description.isEnabled = false
        lineChart.description = description
        val legend = lineChart.legend  //获取图例
        legend.isEnabled = false //（设置false不显示图例）

        /**左侧显示，右边不显示**/
        val axisRight = lineChart.axisRight
        axisRight.isEnabled = false
        //设置左侧坐标
        val axisLeft = lineChart.axisLeft
        axisLeft.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        // With force set to false, up to 7 labels are placed on rounded steps rather than at
        // exactly 7 even positions.
        axisLeft.setLabelCount(7, false)
        axisLeft.textSize = 11f
        axisLeft.textColor = ContextCompat.getColor(context, R.color.color_88)
        axisLeft.xOffset = 10f//文字距离Y坐标
        axisLeft.gridColor = ContextCompat.getColor(context, R.color.color_eb)
        axisLeft.gridLineWidth = 0.5f

        /** 设置X轴线 **/
        val xAxis = lineChart.xAxis
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        xAxis.setLabelCount(7, false) //设置轴标签数量
        xAxis.setDrawAxisLine(true) //设置x轴线
        xAxis.axisLineWidth = 1f//设置X轴线宽
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        xAxis.textSize = 11f //设置字体
        xAxis.textColor = ContextCompat.getColor(context, R.color.color_88)  //设置字体颜色
        xAxis.labelRotationAngle = 0f //设置X轴标签旋转角度
        xAxis.position = XAxis.XAxisPosition.BOTTOM // 设置x轴的显示位置
        xAxis.setDrawGridLines(false)//是否显示x坐标轴上的刻度竖线,默认是true
        // A step of 1 keeps x labels on whole numbers, so each label maps to a single date and
        // zooming in does not repeat labels between points.
        xAxis.granularity = 1f //x刻度坐标间隔数字
        // For example, with dateList ["a","b","c"], x = 2.0 gives "c" and x = 1.7 truncates to
        // index 1, giving "b"; x = 3.0 or -1.0 gives "".
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                return if (index < dateList.size && index >= 0) {
                    dateList[index]
                } else {
                    ""
                }
            }
        }
        // The type value picks the marker's text, and chartView must be set so the marker can read
        // this chart's data sets.
        val mv = LineCustomMarkerView(context, type)
        mv.chartView = lineChart
        lineChart.marker = mv
        // The legend is disabled above, so this label is never drawn.
        val lineDataSet = LineDataSet(entries, "第一条数据")
        //线条样式
        lineDataSet.circleRadius = 3F
        lineDataSet.lineWidth = 1F
        //是否显示顶部文字
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.setCircleColors(intArrayOf(ContextCompat.getColor(context, R.color.color_26)))
        lineDataSet.fillColor = ContextCompat.getColor(context, R.color.color_26)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER //圆角
        // This is the Bezier curve tension; higher values bend the line more between points.
        lineDataSet.cubicIntensity = 0.2f //弧度
        lineDataSet.setDrawFilled(true)//背景
        lineDataSet.color = ContextCompat.getColor(context, R.color.color_26)
        //选中样式
        lineDataSet.isHighlightEnabled = true
        lineDataSet.highlightLineWidth = 1f
        // A transparent highlight colour hides the crosshair lines, so a tap shows only the
        // marker.
        lineDataSet.highLightColor = ContextCompat.getColor(context, R.color.color_transparent)
        // The chart is made visible here in case the caller hid it while it had no data.
        lineChart.visibility = View.VISIBLE
        //设置数据
        lineChart.data = LineData(lineDataSet)
        // invalidate redraws the chart with the new data.
        lineChart.invalidate()
    }

    /**
     * @Description :设置多条折线
     */
    fun setLineChartMoreData(
        context: Context, lineChart: LineChart,
        markerBeanList: ArrayList<LineChartMarkerBean>,
    ) {
        // Each bean becomes index i in three parallel lists, keeping x, total, owed and label
        // aligned for the formatter and the marker.
        val dateList: ArrayList<String> = ArrayList()
        val pieEntries1: ArrayList<Entry> = ArrayList()
        val pieEntries2: ArrayList<Entry> = ArrayList()
        for (i in markerBeanList.indices) {
            pieEntries1.add(Entry(i.toFloat(), NumberUtils.toFloat(markerBeanList[i].total_amount)))
            pieEntries2.add(Entry(i.toFloat(), NumberUtils.toFloat(markerBeanList[i].owed_amount)))
            // A bean without a date still gets points in both series and an empty label.
            dateList.add(markerBeanList[i].date ?: "")
        }
        lineChart.setNoDataText("暂无数据")
        lineChart.setScaleEnabled(true)
        lineChart.setTouchEnabled(true)
        // Unlike the single-line chart, pinching here scales both axes together.
        lineChart.setPinchZoom(true)
        val description = Description()
        description.isEnabled = false
        lineChart.description = description
        val legend = lineChart.legend  //获取图例
        legend.isEnabled = false //（设置false不显示图例）
        /**左侧显示，右边不显示**/
        val axisRight = lineChart.axisRight
        axisRight.isEnabled = false
        //设置左侧坐标
        val axisLeft = lineChart.axisLeft
        axisLeft.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        axisLeft.setLabelCount(7, false)
        axisLeft.textSize = 11f
        axisLeft.textColor = ContextCompat.getColor(context, R.color.color_88)
        axisLeft.xOffset = 10f//文字距离Y坐标
        axisLeft.gridColor = ContextCompat.getColor(context, R.color.color_eb)
        axisLeft.gridLineWidth = 0.5f

        /** 设置X轴线 **/
        val xAxis = lineChart.xAxis
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        xAxis.setLabelCount(7, false) //设置轴标签数量
        xAxis.setDrawAxisLine(true) //设置x轴线
        xAxis.axisLineWidth = 1f//设置X轴线宽
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.color_e1)
        xAxis.textSize = 11f //设置字体
        xAxis.textColor = ContextCompat.getColor(context, R.color.color_88)  //设置字体颜色
        xAxis.labelRotationAngle = 0f //设置X轴标签旋转角度
        xAxis.position = XAxis.XAxisPosition.BOTTOM // 设置x轴的显示位置
        xAxis.setDrawGridLines(false)//是否显示x坐标轴上的刻度竖线,默认是true
        xAxis.granularity = 1f //x刻度坐标间隔数字
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                return if (index < dateList.size && index >= 0) {
                    dateList[index]
                } else {
                    ""
                }
            }
        }
        // Type 0 makes the marker show both the first series (money1) and the second (money2).
        val mv = LineCustomMarkerView(context, 0)
        mv.chartView = lineChart
        lineChart.marker = mv
        val set1 = LineDataSet(pieEntries1, "第一条数据")
        set1.circleRadius = 3F
        set1.lineWidth = 1F
        set1.setDrawValues(false)
        set1.setDrawCircleHole(true)
        set1.setCircleColors(intArrayOf(ContextCompat.getColor(context, R.color.color_26)))
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        set1.cubicIntensity = 0.2f
        set1.setDrawFilled(false)
        set1.color = ContextCompat.getColor(context, R.color.color_26)
        //选中样式
        set1.isHighlightEnabled = true
        set1.highlightLineWidth = 1f
        set1.highLightColor = ContextCompat.getColor(context, R.color.color_transparent)

        val set2 = LineDataSet(pieEntries2, "第二条数据")
        //线条样式
        set2.circleRadius = 3F
        set2.lineWidth = 1F
        //是否显示顶部文字
        set2.setDrawValues(false)
        //圆角是否镂空
        set2.setDrawCircleHole(true)
        set2.setCircleColors(intArrayOf(ContextCompat.getColor(context, R.color.color_94)))
        set2.mode = LineDataSet.Mode.CUBIC_BEZIER
        // This curve is a little softer than set1 (0.25 against 0.2).
        set2.cubicIntensity = 0.25f
        set2.setDrawFilled(false)
        set2.color = ContextCompat.getColor(context, R.color.color_94)
        //选中样式
        set2.isHighlightEnabled = true
        set2.highlightLineWidth = 1f
        set2.highLightColor = ContextCompat.getColor(context, R.color.color_transparent)
        // The order of the sets matters: the marker reads set1 as index 0 (the total) and set2 as
        // index 1 (the owed amount).
        lineChart.data = LineData(set1, set2)
        lineChart.invalidate()
    }
}

// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): not served. Only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A plain line chart: draws the left axis labels and grid, the x labels from the x axis
 * formatter, and each data set as straight segments with its colour, width, circles and fill;
 * without data it shows the no-data text. Touching it (when touch is enabled) picks the nearest
 * x of the first data set and draws the marker there. Zooming is not offered.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) { noDataText = text; }
    /**
     * Ignored, as is setPinchZoom below: this chart never zooms, while MPAndroidChart lets users
     * scale and pinch-zoom unless these are turned off.
     */
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public LineData getData() { return data; }
    public LineData getLineData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    private boolean hasValues() {
        if (data == null) return false;
        for (LineDataSet set : data.getDataSets()) if (!set.getValues().isEmpty()) return true;
        return false;
    }

    // plot bounds and value ranges, set by onDraw
    private float left, top, right, bottom, minX, maxX, minY, maxY;

    private float px(float x) { return maxX == minX ? (left + right) / 2 : left + (x - minX) / (maxX - minX) * (right - left); }
    private float py(float y) { return bottom - (y - minY) / (maxY - minY) * (bottom - top); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // The y range always includes 0 here, whereas MPAndroidChart fits its axis to the data's
        // own minimum and maximum plus some spacing.
        minX = Float.MAX_VALUE; maxX = -Float.MAX_VALUE; minY = 0; maxY = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY == minY) maxY = minY + 1;
        left = getPaddingLeft() + (axisLeft.isEnabled() ? 40 * density : 8 * density);
        right = getWidth() - getPaddingRight() - 16 * density;
        top = getPaddingTop() + 12 * density;
        bottom = getHeight() - getPaddingBottom() - 24 * density;

        paint.setTextAlign(Paint.Align.RIGHT);
        // Grid lines are drawn whenever the left axis is on, whatever its grid setting says. The
        // right axis, the legend and the description are never drawn, unlike in MPAndroidChart.
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize() * density);
            int count = axisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = minY + (maxY - minY) * i / (count - 1);
                float y = py(value);
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(axisLeft.getGridLineWidth() * density);
                canvas.drawLine(left, y, right, y, paint);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.label(Math.round(value * 100) / 100f), left - axisLeft.getXOffset() * density, y, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setColor(xAxis.getTextColor());
            // The step is never below granularity, which starts at 1 here; MPAndroidChart applies
            // granularity only once setGranularity has been called.
            float step = Math.max(xAxis.getGranularity(), (maxX - minX) / Math.max(1, xAxis.getLabelCount() - 1));
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 16 * density : top - 2 * density;
            for (float x = minX; x <= maxX + 0.001f; x += step) canvas.drawText(xAxis.label(x), px(x), labelY, paint);
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.getValues().isEmpty()) continue;
            Path line = new Path();
            // The line is always made of straight segments because CUBIC_BEZIER mode is ignored,
            // whereas MPAndroidChart draws curves in that mode.
            for (int i = 0; i < set.getValues().size(); i++) {
                Entry e = set.getValues().get(i);
                if (i == 0) line.moveTo(px(e.getX()), py(e.getY())); else line.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getValues().get(set.getValues().size() - 1).getX()), bottom);
                fill.lineTo(px(set.getValues().get(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density / 2, paint);
                }
            }
        }
        if (highlighted != null && marker != null) {
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasValues() || right <= left) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the first data set is searched, unlike MPAndroidChart, which picks the closest
            // value across all sets; no highlight lines are drawn either.
            LineDataSet first = data.getDataSets().get(0);
            Entry nearest = null;
            for (Entry e : first.getValues()) {
                if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) nearest = e;
            }
            if (nearest != null && first.isHighlightEnabled()) {
                highlighted = nearest;
                if (marker != null) marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), 0));
                invalidate();
            }
            return true;
        }
        return true;
    }
}

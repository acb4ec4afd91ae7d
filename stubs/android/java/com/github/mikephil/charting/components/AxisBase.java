// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): not served. Only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its line, grid lines, label count and label formatter. */
public abstract class AxisBase extends ComponentBase {
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private int labelCount = 6;
    private float granularity = 1f;
    private ValueFormatter valueFormatter;

    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { this.axisLineColor = color; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisLineWidth(float width) { this.axisLineWidth = width; }
    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { this.gridColor = color; }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float width) { this.gridLineWidth = width; }
    /**
     * The force flag is ignored and the count is only raised to at least 2; MPAndroidChart also
     * caps it at 25 and, when forced, spaces exactly that many labels.
     */
    public void setLabelCount(int count, boolean force) { this.labelCount = Math.max(2, count); }
    public int getLabelCount() { return labelCount; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { this.valueFormatter = f; }

    /** The label of a value: the formatter's text, else the number. */
    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}

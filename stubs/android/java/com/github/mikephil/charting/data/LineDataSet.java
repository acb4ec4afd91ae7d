// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): not served. Only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** One line: its entries and how it is drawn (colours, widths and radius in dp). Values are never written on the points. */
public class LineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> values;
    private float circleRadius = 4f;
    private float lineWidth = 1f;
    private boolean drawCircleHole = true;
    private int[] circleColors = {Color.rgb(140, 234, 255)};
    private int fillColor = Color.rgb(140, 234, 255);
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private int color = Color.rgb(140, 234, 255);
    private boolean highlightEnabled = true;
    private float highlightLineWidth = 0.5f;
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public List<Entry> getValues() { return values; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    /**
     * Ignored: values are never drawn on the points here, while MPAndroidChart draws them unless
     * turned off.
     */
    public void setDrawValues(boolean drawValues) { }
    public void setDrawCircleHole(boolean drawCircleHole) { this.drawCircleHole = drawCircleHole; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setCircleColors(int[] colors) { this.circleColors = colors; }
    /**
     * Only the first colour is used for every circle, whereas MPAndroidChart cycles through the
     * colours by entry index.
     */
    public int getCircleColor() { return circleColors.length == 0 ? color : circleColors[0]; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public Mode getMode() { return mode; }
    /**
     * Stored only, since LineChart here draws straight segments whatever the mode.
     */
    public void setMode(Mode mode) { this.mode = mode; }
    public float getCubicIntensity() { return cubicIntensity; }
    public void setCubicIntensity(float cubicIntensity) { this.cubicIntensity = cubicIntensity; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean highlightEnabled) { this.highlightEnabled = highlightEnabled; }
    public float getHighlightLineWidth() { return highlightLineWidth; }
    public void setHighlightLineWidth(float highlightLineWidth) { this.highlightLineWidth = highlightLineWidth; }
    public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int highLightColor) { this.highLightColor = highLightColor; }
}

// Stand-in for MPAndroidChart v3's LineDataSet, written from this app's calls; not the library's code.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255), circleColor = color;
    /**
     * The library defaults to a 2.5 line width and an 8 circle radius, and stores sizes converted
     * to pixels; these keep the dp values as given.
     */
    private float lineWidth = 1f, circleRadius = 4f, valueTextSize = 17f, formSize = 8f, formLineWidth = 1f;
    private boolean drawIcons = true, drawCircleHole = true, drawFilled;
    private DashPathEffect formLineDashEffect;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    public void setValues(List<Entry> values) { this.values = values == null ? new ArrayList<Entry>() : values; }
    public void setDrawIcons(boolean b) { drawIcons = b; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    /** Sizes are in dp. */
    public void setLineWidth(float w) { lineWidth = w; }
    /**
     * Any radius is kept here; the library ignores radii below 1 dp.
     */
    public void setCircleRadius(float r) { circleRadius = r; }
    public void setDrawCircleHole(boolean b) { drawCircleHole = b; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawFilled(boolean b) { drawFilled = b; }
    public void setFormLineWidth(float w) { formLineWidth = w; }
    public void setFormLineDashEffect(DashPathEffect effect) { formLineDashEffect = effect; }
    public void setFormSize(float size) { formSize = size; }

    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int i) { return values.get(i); }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public float getValueTextSize() { return valueTextSize; }
    @Override public float getFormSize() { return formSize; }
}

// Stand-in for achartengine's XYMultipleSeriesRenderer, written from this app's calls; not the library's code.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    /**
     * Axis titles, y-label alignment, pan limits and the zoom and pan flags are stored but never
     * read; the library draws the titles and applies the rest.
     */
    private String xTitle = "", yTitle = "";
    private float axisTitleTextSize = 12, yLabelsPadding, pointSize = 3, barWidth = -1;
    /** NaN means "take it from the data". */
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int xLabels = 5, yLabels = 5, marginsColor = Color.TRANSPARENT;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
    private double[] panLimits;
    private boolean zoomX = true, zoomY = true, panX = true, panY = true;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();

    public XYMultipleSeriesRenderer() { }

    /**
     * The scale count is ignored, so this stub has one y scale, while the library keeps a y range
     * for each scale.
     */
    public XYMultipleSeriesRenderer(int scaleNumber) { }

    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setXAxisMin(double v) { xMin = v; }
    public void setXAxisMax(double v) { xMax = v; }
    public void setYAxisMin(double v) { yMin = v; }
    public void setYAxisMax(double v) { yMax = v; }
    public void setXLabels(int n) { xLabels = n; }
    public void setYLabels(int n) { yLabels = n; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public void setPointSize(float size) { pointSize = size; }
    public void setBarWidth(float width) { barWidth = width; }
    public void setMarginsColor(int color) { marginsColor = color; }
    /** minX, maxX, minY, maxY. */
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; setPanEnabled(x || y); }
    public synchronized void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }
    public int getXLabels() { return xLabels; }
    public int getYLabels() { return yLabels; }
    public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
    public float getYLabelsPadding() { return yLabelsPadding; }
    public float getPointSize() { return pointSize; }
    public float getBarWidth() { return barWidth; }
    public int getMarginsColor() { return marginsColor; }
    public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }
}

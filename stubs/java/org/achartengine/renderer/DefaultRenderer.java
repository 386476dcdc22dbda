// Stand-in for achartengine's DefaultRenderer, written from this app's calls; not the library's code.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private String chartTitle = "";
    private float chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
    private int labelsColor = Color.LTGRAY, axesColor = Color.LTGRAY, gridColor = Color.argb(75, 200, 200, 200);
    private int backgroundColor = Color.BLACK, legendHeight;
    private int[] margins = {20, 30, 10, 20};
    private boolean applyBackgroundColor, showLegend = true, showGridX, showGridY;
    /**
     * These flags are stored only: no getter exposes them, so zoom buttons, click reporting,
     * panning and in-scroll handling never happen in this stub, while in the library they drive
     * the chart view's touch handling and zoom buttons.
     */
    private boolean zoomButtonsVisible, clickEnabled, panEnabled = true, inScroll, displayValues, externalZoomEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }
    public SimpleSeriesRenderer getSeriesRendererAt(int i) { return renderers.get(i); }
    public int getSeriesRendererCount() { return renderers.size(); }

    public void setChartTitle(String title) { chartTitle = title; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setLegendHeight(int height) { legendHeight = height; }
    public void setShowGridX(boolean show) { showGridX = show; }
    public void setShowGridY(boolean show) { showGridY = show; }
    public void setShowGrid(boolean show) { showGridX = showGridY = show; }
    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public void setExternalZoomEnabled(boolean enabled) { externalZoomEnabled = enabled; }
    public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
    public void setDisplayValues(boolean display) { displayValues = display; }

    public String getChartTitle() { return chartTitle; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public float getLegendTextSize() { return legendTextSize; }
    public int getLabelsColor() { return labelsColor; }
    public int getAxesColor() { return axesColor; }
    public int getGridColor() { return gridColor; }
    public int getBackgroundColor() { return backgroundColor; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public int[] getMargins() { return margins; }
    public boolean isShowLegend() { return showLegend; }
    public int getLegendHeight() { return legendHeight; }
    public boolean isShowGridX() { return showGridX; }
    public boolean isShowGridY() { return showGridY; }
}

// Stand-in for achartengine's SimpleSeriesRenderer, written from this app's calls; not the library's code.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    private int displayChartValuesDistance = 100;

    public void setColor(int color) { this.color = color; }
    public void setDisplayChartValues(boolean b) { displayChartValues = b; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }
    /**
     * Stored but never read, so every value gets a label, while the library skips values that lie
     * closer together than this distance.
     */
    public void setDisplayChartValuesDistance(int distance) { displayChartValuesDistance = distance; }

    public int getColor() { return color; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public Paint.Align getChartValuesTextAlign() { return chartValuesTextAlign; }
}

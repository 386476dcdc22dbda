// Stand-in for MPAndroidChart v3's ILineDataSet, written from this app's calls; not the library's code.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What the chart reads from a line data set to draw it. */
public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int i);
    String getLabel();
    int getColor();
    int getCircleColor();
    float getLineWidth();
    float getCircleRadius();
    boolean isDrawCircleHoleEnabled();
    boolean isDrawFilledEnabled();
    float getValueTextSize();
    float getFormSize();
}

// Stand-in for MPAndroidChart v3's LineData, written from this app's calls; not the library's code.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> sets;
    private float xMin, xMax, yMin, yMax;

    public LineData(List<ILineDataSet> sets) {
        this.sets = sets == null ? new ArrayList<ILineDataSet>() : sets;
        notifyDataChanged();
    }

    public int getDataSetCount() { return sets.size(); }
    public ILineDataSet getDataSetByIndex(int i) { return i < 0 || i >= sets.size() ? null : sets.get(i); }

    /** Recomputes the bounds of all entries. */
    public void notifyDataChanged() {
        // Only overall bounds are kept here; the library also keeps separate bounds for each Y
        // axis.
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet s : sets)
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
    }

    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}

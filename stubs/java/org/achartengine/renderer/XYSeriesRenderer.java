// Stand-in for achartengine's XYSeriesRenderer, written from this app's calls; not the library's code.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle pointStyle;
    private boolean fillPoints;

    public void setPointStyle(PointStyle style) { pointStyle = style; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }

    public boolean isFillPoints() { return fillPoints; }
}

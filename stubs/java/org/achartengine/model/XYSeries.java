// Stand-in for achartengine's XYSeries, written from this app's calls; not the library's code.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) { this.title = title; }

    public synchronized void add(double x, double y) { points.add(new double[]{x, y}); }

    public String getTitle() { return title; }
    public int getItemCount() { return points.size(); }
    public double getX(int i) { return points.get(i)[0]; }
    public double getY(int i) { return points.get(i)[1]; }
}

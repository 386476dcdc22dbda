// Stand-in for achartengine's CategorySeries, written from this app's calls; not the library's code.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) { this.title = title; }

    public synchronized void add(double value) { add(String.valueOf(categories.size()), value); }

    public synchronized void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    /** Value k (from 0) becomes the point (k + 1, value). */
    public XYSeries toXYSeries() {
        XYSeries s = new XYSeries(title);
        for (int k = 0; k < values.size(); k++) s.add(k + 1, values.get(k));
        return s;
    }
}

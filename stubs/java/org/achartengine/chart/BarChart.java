// Stand-in for achartengine's BarChart (its Type only), written from this app's calls; not the library's code.
package org.achartengine.chart;

public class BarChart {
    public enum Type { DEFAULT }
}

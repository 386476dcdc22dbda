// Stand-in for achartengine's PointStyle, written from this app's calls; not the library's code.
package org.achartengine.chart;

public enum PointStyle { CIRCLE }

// Stand-in for achartengine's TimeSeries, written from this app's calls; not the library's code.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {
    public TimeSeries(String title) { super(title); }

    public synchronized void add(Date x, double y) { add(x.getTime(), y); }
}

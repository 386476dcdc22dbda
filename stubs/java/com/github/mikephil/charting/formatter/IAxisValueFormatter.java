// Stand-in for MPAndroidChart v3's IAxisValueFormatter, written from this app's calls; not the library's code.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}

// Stand-in for MPAndroidChart v3's YAxis, written from this app's calls; not the library's code.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase { }

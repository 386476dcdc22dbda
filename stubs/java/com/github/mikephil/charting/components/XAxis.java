// Stand-in for MPAndroidChart v3's XAxis, written from this app's calls; not the library's code.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase { }

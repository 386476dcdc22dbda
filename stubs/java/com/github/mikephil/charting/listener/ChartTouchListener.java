// Stand-in for MPAndroidChart v3's ChartTouchListener (its gesture kinds), written from this app's calls; not the library's code.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}

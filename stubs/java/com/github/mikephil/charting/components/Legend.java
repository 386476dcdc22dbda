// Stand-in for MPAndroidChart v3's Legend, written from this app's calls; not the library's code.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase { }

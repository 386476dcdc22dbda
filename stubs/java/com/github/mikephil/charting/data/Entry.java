// Stand-in for MPAndroidChart v3's Entry, written from this app's calls; not the library's code.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}

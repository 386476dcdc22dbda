// Stand-in for MPAndroidChart v3's ComponentBase, written from this app's calls; not the library's code.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    /** In dp. */
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
}

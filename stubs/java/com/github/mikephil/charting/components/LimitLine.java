// Stand-in for MPAndroidChart v3's LimitLine, written from this app's calls; not the library's code.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
    /**
     * Lacks the library's LEFT_TOP and LEFT_BOTTOM positions.
     */
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private DashPathEffect dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** In dp. */
    public void setLineWidth(float width) { lineWidth = width; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    public void setLabelPosition(LimitLabelPosition pos) { labelPosition = pos; }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    /**
     * Gives the width as set; the library clamps it to 0.2–12 dp and stores pixels.
     */
    public float getLineWidth() { return lineWidth; }
    public int getLineColor() { return lineColor; }
    public DashPathEffect getDashPathEffect() { return dash; }
    public LimitLabelPosition getLabelPosition() { return labelPosition; }
}

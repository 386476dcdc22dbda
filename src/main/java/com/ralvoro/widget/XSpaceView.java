/*
 * Invisible spacer that never draws. It takes its full spec width and derives its height from a
 * ratio in its content description, so it reserves a box of fixed proportions.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ralvoro.FormatUtils;

public class XSpaceView extends View {

    public XSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getVisibility() == (View.VISIBLE)) {
            setVisibility(View.INVISIBLE);
        }
    }

    public XSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSpaceView(Context context) {
        this(context, null);
    }

    // sorry! don't allow draw
    @Override
    public void draw(Canvas canvas) {

    }
    float aspectRatio;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires a content description such as "16-9", which gives 16/9, so a width of 90
        // measures 160 high.
        String[] sizes = getContentDescription().toString().split("-");
        aspectRatio = FormatUtils.toInteger(sizes[0], 0) * 1f / FormatUtils.toInteger(sizes[1], 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (aspectRatio * width);
        setMeasuredDimension(width, height);
    }
}

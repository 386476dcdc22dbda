package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that occupies layout space but never draws anything; the XML attributes still set its
 * size and margins.
 */
public final class Space extends View {
    /**
     * Constructs a new <code>Space</code> with default size 0x0.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public Space(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating an <code>Space</code> from XML. This is called
     * when an <code>Space</code> is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @see #Space(android.content.Context, android.util.AttributeSet, int)
     */
    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Perform initialization common to the constructors.
     */
    public Space(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Views inflated as VISIBLE become INVISIBLE, so they keep their measured space in layout
        // without being drawn. An explicit GONE is left alone and still removes the space.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Draw nothing.
     *
     * @see android.view.View#onDraw
     */
    @Override
    public void draw(Canvas canvas) {
        // No-op
    }

    /**
     * Unlike View.getDefaultSize, which returns specSize for AT_MOST, this caps the size: size 0
     * with AT_MOST 200 gives 0. EXACTLY always wins, and UNSPECIFIED keeps size.
     */
    private static int getDefaultSize2(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Compare to: {@link View#onMeasure(int, int)}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no explicit size, the minimum width and height (from minWidth/minHeight or the
        // background) are used, clipped by AT_MOST.
        setMeasuredDimension(
                getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}

/*
 * Invisible placeholder view that never draws and sizes itself to its suggested minimum width and
 * height, bounded by the parent's measure specs.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class XSpace extends View {

	public XSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A view declared visible becomes invisible so it keeps its layout space without showing;
		// a view declared gone stays gone.
		if (getVisibility() == (View.VISIBLE)) {
			setVisibility(View.INVISIBLE);
		}
	}

	public XSpace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XSpace(Context context) {
		this(context, null);
	}

	private static int getDefaultSize2(int size, int measureSpec) {
		int result = size;
		int mode = MeasureSpec.getMode(measureSpec);
		int measureSize = MeasureSpec.getSize(measureSpec);

		switch (mode) {
			case MeasureSpec.UNSPECIFIED:
				result = size;
				break;
			// Unlike View.getDefaultSize, an AT_MOST spec yields the smaller size: a minimum of 0
			// with AT_MOST 500 measures 0, not 500.
			case MeasureSpec.AT_MOST:
				result = Math.min(size, measureSize);
				break;
			case MeasureSpec.EXACTLY:
				result = measureSize;
				break;
		}

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	// sorry! don't allow draw
	@Override
	public void draw(Canvas canvas) {

	}

}

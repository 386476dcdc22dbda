package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A filled pie of the values. bfb holds each value's fraction of the total (0 to 1) as soon as
 * setxValues has run, for the legends beside the chart.
 */
public class PieView extends RingView {
	public double[] bfb = new double[0];

	public PieView(Context context) {
		super(context);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A zero total gives all fractions 0.
	 */
	@Override
	public PieView setxValues(int[] values) {
		super.setxValues(values);
		int sum = sum();
		bfb = new double[this.values.length];
		for (int i = 0; i < bfb.length; i++)
			bfb[i] = sum == 0 ? 0 : Math.max(this.values[i], 0) * 1.0 / sum;
		return this;
	}

	@Override
	public PieView setColors(String[] colors) {
		super.setColors(colors);
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.FILL);
		drawArcs(canvas, true);
	}
}

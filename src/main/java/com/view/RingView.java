package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring split into arcs, one per value, each as long as its share of the total and drawn in the
 * colour of the same index. Used as ring.setxValues(values).setColors(colors).invalidate().
 */
public class RingView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF oval = new RectF();
	protected int[] values = new int[0];
	protected int[] colors = new int[0];

	public RingView(Context context) {
		super(context);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RingView setxValues(int[] values) {
		this.values = values == null ? new int[0] : values;
		return this;
	}

	/**
	 * Colours as Color.parseColor reads them, e.g. "#ff8989"; a missing one draws grey.
	 */
	public RingView setColors(String[] colors) {
		int n = colors == null ? 0 : colors.length;
		this.colors = new int[n];
		for (int i = 0; i < n; i++)
			this.colors[i] = Color.parseColor(colors[i]);
		return this;
	}

	protected int sum() {
		int sum = 0;
		for (int v : values)
			sum += Math.max(v, 0);
		return sum;
	}

	protected int colorAt(int i) {
		return i < colors.length ? colors[i] : Color.LTGRAY;
	}

	/**
	 * Draws the arcs clockwise from the top. A zero total draws nothing.
	 */
	protected void drawArcs(Canvas canvas, boolean useCenter) {
		int sum = sum();
		if (sum == 0)
			return;
		float start = -90f;
		for (int i = 0; i < values.length; i++) {
			float sweep = 360f * Math.max(values[i], 0) / sum;
			if (sweep > 0) {
				paint.setColor(colorAt(i));
				canvas.drawArc(oval, start, sweep, useCenter, paint);
			}
			start += sweep;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float stroke = size / 8f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float r = (size - stroke) / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		drawArcs(canvas, false);
	}
}

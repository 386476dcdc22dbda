/*
 * Text view that, when its content description holds two numbers joined by "-", measures its
 * height as their ratio times its width; otherwise it measures normally.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvoro.FormatUtils;

public class XXTextView extends TextView {

	public XXTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float aspectRatio = 0f; //长宽比

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getContentDescription() != null) {
			String[] sizes = getContentDescription().toString().split("-");
			// For "1-2" the ratio is 0.5, so a width of 300 measures 150 high.
			aspectRatio = FormatUtils.toInteger(sizes[0], 0) * 1f / FormatUtils.toInteger(sizes[1], 0);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio != 0f) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (aspectRatio * width);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

/*
 * Measures a TextView so its height is its width times a ratio read from its content description,
 * written as two integers separated by "-", the first divided by the second.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvoro.FormatUtils;

/**  
 * TextView根据自身宽度给出合适高度
 * 高宽比取自contentDescription，格式为"高-宽"
 */
public class SpaceTextView extends TextView {
	
	private float ft;
	
	public SpaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		String param = this.getContentDescription().toString();
		String[] temps = param.split("-");
		int f1 = FormatUtils.toInteger(temps[0], 0);
		int f2 = FormatUtils.toInteger(temps[1], 0);
		
		// A description of "10-20" gives 0.5, so a width of 300 yields a height of 150.
		ft = (f1 * 1.0f / f2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * ft);
		setMeasuredDimension(width, height);
	}
}

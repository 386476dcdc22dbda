/*
 * ListView measured against a near-unbounded AT_MOST height, so it takes the full height of its
 * items instead of scrolling.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Shifted right by two because MeasureSpec keeps the mode in the top two bits.
	    int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}

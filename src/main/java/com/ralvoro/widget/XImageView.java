/*
 * Image view that sizes its height as a fixed ratio of its width. The ratio comes from the content
 * description when inflation finishes, or, while it is unset or 1.1, from each bitmap passed to
 * setImageBitmap; onMeasure then applies it.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralvoro.FormatUtils;

public class XImageView extends ImageView {

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private float aspectRatio = 0f; //长宽比

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getContentDescription() != null) {
			String[] sizes = getContentDescription().toString().split("-");
			// For "3-4" the ratio is 3/4 = 0.75, so a width of 400 measures 300 high.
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

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A 200-wide, 100-high bitmap sets 0.5; after that, later bitmaps leave the ratio
		// unchanged, and a null bitmap never changes it.
		if (aspectRatio == 0f || Math.abs(aspectRatio - 1.1f) < 0.001f) {
			if (bm != null) {
				aspectRatio = bm.getHeight() * 1f / bm.getWidth();
			}
		}
		super.setImageBitmap(bm);
		invalidate();
	}

}

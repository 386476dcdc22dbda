/*
 * Sets an ImageView's image resource from the transformation's int result, but only when the
 * transformation is a MapTransformation; otherwise bind does nothing.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;
import com.ralvoro.adapter.transform.MapTransformation;

public class DrawableBinder extends XBinder {
	/**
	 * Fixed at construction; true only for MapTransformation, the one shown transformation that
	 * overrides transformToInt.
	 */
	boolean isResid = false;

	public DrawableBinder(Context context, XTransformation transformation) {
		super(context, transformation);
		if (transformation instanceof MapTransformation) {
			isResid = true;
		}
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		if (isResid) {
			((ImageView) view).setImageResource(mTransformation.transformToInt(obj, columName));
		}
	}
}

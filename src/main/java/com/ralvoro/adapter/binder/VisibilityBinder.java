/*
 * Sets view visibility from an integer resource whose id the transformation computes, so that
 * resource must hold VISIBLE, INVISIBLE or GONE.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;

public class VisibilityBinder extends XBinder {

	public VisibilityBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		view.setVisibility(mContext.getResources().getInteger(mTransformation.transformToInt(obj, columName)));
	}

}

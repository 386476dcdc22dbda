/*
 * Sets a view's background to a drawable resource whose id the shared transformation computes from
 * the bound object and column name.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;

public class BackgroundBinder extends XBinder {
	public BackgroundBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		view.setBackgroundResource(mTransformation.transformToInt(obj, columName));
	}
}

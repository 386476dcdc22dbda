/*
 * Checks or unchecks a Checkable view from a boolean resource whose id the transformation computes
 * from the object and column.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;

public class CheckedBinder extends XBinder {

	public CheckedBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		// The transformed int is a resource id, not the flag itself; the view must implement
		// Checkable or the cast below throws.
		boolean checked = mContext.getResources().getBoolean(mTransformation.transformToInt(obj, columName));
		((Checkable) view).setChecked(checked);
	}
}

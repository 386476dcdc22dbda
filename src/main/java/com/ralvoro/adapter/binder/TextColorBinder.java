/*
 * Sets a TextView's text color to the transformation's int, used directly as a color value rather
 * than a resource id.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;

public class TextColorBinder extends XBinder {

	public TextColorBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		((TextView) view).setTextColor(mTransformation.transformToInt(obj, columName));
	}
}

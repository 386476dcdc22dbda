/*
 * Writes the transformation's text for the object and column into a TextView.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;

public class StringBinder extends XBinder {

	public StringBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		TextView text = (TextView) view;
		CharSequence chars = mTransformation.transform(obj, columName);
		// A null result clears the text; otherwise the CharSequence is flattened to a plain
		// String, dropping any styling spans.
		text.setText(chars == null ? null : chars.toString());
	}

}

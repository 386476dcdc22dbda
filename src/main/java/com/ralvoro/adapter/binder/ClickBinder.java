/*
 * Stores the bound object as the view tag and routes clicks to the Context, which must implement
 * ClickListener, passing the view id and that tag.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;
import com.ralvoro.adapter.listener.ClickListener;

public class ClickBinder extends XBinder implements View.OnClickListener {

	public ClickBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columnName) {
		view.setTag(obj);
		// One binder instance serves every view; the tag tells the calls apart.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ClickListener listener = (ClickListener) mContext;
		listener.onClick(v.getId(),v.getTag());
	}

}

/*
 * Hands each bound view, its id and the bound object to the Context, which must implement
 * InitListener, so the caller sets the view up itself.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;
import com.ralvoro.adapter.listener.InitListener;

public class InitBinder extends XBinder {
	public InitBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String colName) {
		// The column name is not used.
		init(view, obj);
	}

	public void init(View v, Object obj) {
		InitListener listener = (InitListener) mContext;
		listener.init(v, v.getId(),obj);
	}

}

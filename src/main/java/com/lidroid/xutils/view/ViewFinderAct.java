/*
 * Looks up views and the Context for the view finder through the wrapped Activity, returning the
 * Activity itself as the Context.
 */
package com.lidroid.xutils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 
 * Activity View查找的具体实现
 * 
 */
public class ViewFinderAct extends ViewFinder {

	private final Activity act;

	public ViewFinderAct(Activity act) {
		this.act = act;
	}

	@Override
	public View findViewById(int id) {
		return act.findViewById(id);
	}

	@Override
	public Context getContext() {
		return act;
	}

}

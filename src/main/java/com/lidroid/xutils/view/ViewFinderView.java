/*
 * Looks up child views of the wrapped View for the view finder, taking the Context from that View.
 */
package com.lidroid.xutils.view;

import android.content.Context;
import android.view.View;

/**
 * 
 * View中查找子View的具体实现
 * 
 */
public class ViewFinderView extends ViewFinder {

	private final View act;

	public ViewFinderView(View act) {
		this.act = act;
	}

	@Override
	public View findViewById(int id) {
		return act.findViewById(id);
	}

	@Override
	public Context getContext() {
		return act.getContext();
	}

}

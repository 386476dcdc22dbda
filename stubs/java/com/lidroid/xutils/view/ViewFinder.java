// Stand-in for xUtils 2's ViewFinder, written from this app's calls; not the library's code.
package com.lidroid.xutils.view;

import android.content.Context;
import android.view.View;

/** Where ViewUtils looks views up: an activity's window or a view's subtree. */
public abstract class ViewFinder {
	public abstract View findViewById(int id);

	public abstract Context getContext();
}

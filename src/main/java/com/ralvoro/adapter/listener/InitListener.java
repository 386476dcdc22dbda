/*
 * Callback the Context implements so it can prepare each bound view itself.
 */
package com.ralvoro.adapter.listener;

import android.view.View;

public interface InitListener {
	void init(View view, int id, Object obj);
}

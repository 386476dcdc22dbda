/*
 * Base activity for screens with a pull-to-refresh list. Subclasses call init() after their layout
 * is set, supply an adapter, handle refresh and item clicks, and call end() when a load finishes.
 * The touch listener enables swipe refresh only while the list sits at its very top, so a downward
 * drag in mid-list scrolls instead of refreshing.
 */
package com.evmelor.doctor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvoro.BaseAct;

public abstract class BaseListAct extends BaseAct implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {

	protected ListView listView;
	protected SwipeRefreshLayout refrashLayout;
	private View emptyView;

	/**
	 * Views are looked up here, so this must run after the content view exists; a non-empty
	 * "title" extra replaces the screen title.
	 */
	protected void init() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		refrashLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnTouchListener(this);
		emptyView = findViewById(android.R.id.empty);

		refrashLayout.setColorSchemeResources(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		refrashLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	protected void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * The empty view is attached only here, so the list switches to it only after a load has
	 * ended.
	 */
	public void end() {
		if (refrashLayout != null) {
			refrashLayout.setRefreshing(false);
			if (emptyView != null)
				listView.setEmptyView(emptyView);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: first row at position 0 with its top equal to the list's top padding counts
			// as fully shown, so refresh is allowed.
			if (listView.getFirstVisiblePosition() == 0
					&& listView.getChildCount() > 0
					&& listView.getChildAt(0).getTop() >= listView
							.getListPaddingTop()) {
				// 第一项可见，且完全显示允许下拉刷新
				refrashLayout.setEnabled(true);
			} else {
				// 禁止下拉刷新
				refrashLayout.setEnabled(false);
			}
		}
		// Returning false leaves the event to the ListView, so normal scrolling still works.
		return false;
	}
}

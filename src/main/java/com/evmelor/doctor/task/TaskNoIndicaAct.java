/*
 * Shows one patient's symptom consultation messages as a chat list. init starts a C096 request for
 * the "patientId" extra and the current doctor, expecting a list of MessageBean. success reverses
 * the list, loads it into the adapter and scrolls to the last row. Pull-to-refresh repeats the
 * same request. The touch listener enables that refresh only while the list is scrolled to its
 * top.
 */
package com.evmelor.doctor.task;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.MessageBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.act_no_indica)
public class TaskNoIndicaAct extends BaseAct implements XAdapter.XFactory<MessageBean>,
		SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
	XBaseP<MessageBean> getdoctormessP;
	@ViewInject(R.id.swipe_refresh_layout)
	SwipeRefreshLayout refreshlayout;
	@ViewInject(android.R.id.list)
	ListView listView;
	XAdapter<MessageBean> adapter;
	@ViewInject(android.R.id.empty)
	View emptyView;
	String url;
	String patientId;

	@Override
	protected void init() {
		setTitle("不适应症咨询");
		patientId=getIntent().getStringExtra("patientId");
		getdoctormessP = new XBaseP<MessageBean>(this);
		// setArray makes the response parse as a list, which success casts to ArrayList.
		getdoctormessP.setRes(R.array.C096, patientId, Configs.getDoctorId(), "0",
				"100").setClazz(MessageBean.class).setArray().start();
		refreshlayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refreshlayout.setOnRefreshListener(this);
		adapter = new XAdapter<MessageBean>(this, R.layout.list_message_item, this);
		listView.setOnTouchListener(this);
		listView.setAdapter(adapter);
		getdoctormessP.start();

	}

	@Override
	public XAdapter.XHolder<MessageBean> getTag(View view) {
		return new XAdapter.XHolder<MessageBean>() {

			@ViewInject(R.id.tvThis)
			TextView tvThis;
			@ViewInject(R.id.ivThis)
			ImageView ivThis;

			@ViewInject(R.id.layoutThat)
			View layoutThat;
			@ViewInject(R.id.layoutThis)
			View layoutThis;
			@ViewInject(R.id.tvTime)
			TextView tvTime;
			@ViewInject(R.id.tvThat)
			TextView tvThat;

			@Override
			public void init(MessageBean item, int position) {
				ImageLoader.load(ivThis, TaskNoIndicaAct.this.url, R.drawable.img_head88);
				tvThis.setText(item.content);
				if (item.createTime != null) {
					// Drops everything from the first '.', so "12:30:05.0" is shown as "12:30:05".
					// A null or dot-free time is shown unchanged.
					int index = item.createTime.indexOf('.');
					if (index != -1) {
						tvTime.setText(item.createTime.substring(0, index));
					} else {
						tvTime.setText(item.createTime);
					}
				} else {
					tvTime.setText(item.createTime);
				}
				// The reply bubble is hidden when there is no reply text. A reply time is trimmed
				// the same way. A null reply time is concatenated and appears as "[null]".
				if (TextUtils.isEmpty(item.replyContent)) {
					layoutThat.setVisibility(View.GONE);
				} else {
					layoutThat.setVisibility(View.VISIBLE);
					if (item.replyTime != null) {
						int replyIndex = item.replyTime.indexOf('.');
						if (replyIndex != -1) {
							tvThat.setText(item.replyContent + "\n[" + item.replyTime.substring(0, replyIndex) + "]");
						} else {
							tvThat.setText(item.replyContent + "\n[" + item.replyTime + "]");
						}

					} else {
						tvThat.setText(item.replyContent + "\n[" + item.replyTime + "]");
					}

				}
			}
		};
	}

	@Override
	public void onRefresh() {
		getdoctormessP.start();
	}

	@Override
	public void success(int what, Object obj) {
		super.success(what, obj);
		// Stops the refresh spinner that a pull started.
		refreshlayout.setRefreshing(false);

		adapter.clear();
		ArrayList<MessageBean> data = (ArrayList<MessageBean>) obj;
		// Reverses the list in place, so the server's last item comes first and its first item
		// ends up at the bottom.
		Collections.reverse(data);
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		// The scroll to the last row waits one second after the data change, then runs on a new
		// Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount() - 1);
			}
		}, 1000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On each move event the swipe refresh is allowed only when row 0 is visible and its top
		// is not above the list padding. This way dragging down inside a scrolled list scrolls the
		// list and does not refresh.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			View firstChild = listView.getChildAt(0);
			if (listView.getFirstVisiblePosition() == 0
					&& (firstChild == null || firstChild.getTop() >= listView.getListPaddingTop())) {
				// 到达顶部
				refreshlayout.setEnabled(true);
			} else {
				refreshlayout.setEnabled(false);
			}
		}
		// Returns false so the ListView still handles the touch and scrolls normally.
		return false;
	}

}

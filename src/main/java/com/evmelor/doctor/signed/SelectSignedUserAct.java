/*
 * Lists residents for a new signing, searched by name, with paging through pull-to-refresh.
 * GetSignedPatientP fetches with the current search text; each result replaces the adapter rows,
 * and initMore and endMore switch whether pulling up is allowed. Tapping an unsigned resident
 * opens AddProtocolAct; a flush_user message fetches the first page again with the same text.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.signed.GetSignedPatientP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.Collection;

/**
 * 选择签约居民: lists the residents (searched by name), and a resident not yet signed opens
 * AddProtocolAct with the User under "tag". A flush_user after a signing reloads the list.
 */
@ContentView(R.layout.act_sign_patient)
public class SelectSignedUserAct extends BaseAct implements XAdapter.XFactory<User>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, GetSignedPatientP.GetSignedPatientV {

	@ViewInject(R.id.list)
	PullToRefreshListView mListView;
	@ViewInject(android.R.id.empty)
	View empty;
	@ViewInject(R.id.filter_edit)
	SearchView evInput;
	XAdapter<User> adapter;
	GetSignedPatientP mPatientP;
	/**
	 * Current search text, starting empty; every fetch passes it, so refreshing and paging keep
	 * the filter.
	 */
	String tag = "";

	@Override
	protected void init() {
		setTitle("选择居民");
		mPatientP = new GetSignedPatientP(this);
		adapter = new XAdapter<>(this, R.layout.item_user, this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
			@Override
			public void onSearchFilter(View v, CharSequence s) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tag = s.toString();
				// Every keystroke restarts the search from the first page.
				mPatientP.start(tag, true);
			}
		});
		mPatientP.start(tag, true);
	}

	@Override
	public XAdapter.XHolder<User> getTag(View convertView) {
		return new XAdapter.XHolder<User>() {
			@ViewInject(R.id.tvName)
			TextView tvName;
			@ViewInject(R.id.tvsex)
			TextView tvsex;
			@ViewInject(R.id.tvState)
			TextView tvState;
			@ViewInject(R.id.serviceName)
			TextView serviceName;

			@Override
			public void init(User u, int position) {
				tvName.setText(u.patientName);
				// The age is appended only when a birthday is present, e.g. "男,62".
				tvsex.setText(("2".equals(u.sex) ? "女" : "男") + (TextUtils.isEmpty(u.birthday) ? "" : "," + u.getAge()));
				tvState.setText(u.isSigned() ? "已签约" : "未签约");
				serviceName.setText(u.mobileNo);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = adapter.getItem((int) id);
		// Signed residents are refused with a toast; only unsigned ones reach the signing screen.
		if (user.isSigned()) {
			XApp.showToast("该居民已签约");
			return;
		}
		Intent intent = new Intent(this, AddProtocolAct.class);
		// The User is put into the Intent as an extra, so that class must be Serializable or
		// Parcelable.
		intent.putExtra("tag", user);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(int id, Object t) {
		super.success(id, t);
		if (id == mPatientP.getId()) {
			// Each result replaces the rows outright rather than appending to them.
			adapter.clear();
			adapter.addAll((Collection<User>) t);
			adapter.notifyDataSetChanged();
			// The empty view is attached only when a result leaves no rows.
			if (adapter.getCount() == 0)
				mListView.setEmptyView(empty);
			// Ends the pull animation once the data that the pull asked for has arrived.
			if (mListView.isRefreshing())
				mListView.onRefreshComplete();
		}
	}

	@Override
	public void initMore() {
		// BOTH allows pulling up, which is what triggers onPullUpToRefresh for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void endMore() {
		// With pulling from the start only, no further page can be requested.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPatientP.start(tag, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// false asks for the next page under the same search text.
		mPatientP.start(tag, false);
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// After a signing elsewhere, the first page is fetched again so the resident's state reads
		// 已签约.
		if (msg.what == R.id.flush_user)
			mPatientP.start(tag, true);
	}
}

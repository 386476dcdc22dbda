/*
 * Shows a searchable, pull-to-refresh list of patients and returns the one the user taps to the
 * calling screen. Each edit in the search box or pull gesture calls loadData, which hands the
 * current query in tag and a refresh flag to a SearchUserP presenter. The presenter reports back
 * through success, which sorts the users and replaces the adapter's rows. Each row then shows
 * name, chronic-disease label, device badge, sex and age, an avatar and, on the first row of each
 * initial-letter group, a letter header worked out by scanning neighbouring rows.
 */
package com.evmelor.doctor.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.LetterTileDrawable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.userp.SearchUserP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

@ContentView(R.layout.act_user_selects)
public class UserAct extends BaseAct implements XAdapter.XFactory<User>, XAdapter.XFilter<User>, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SearchUserP.SearchUserV {

    @ViewInject(android.R.id.empty)
    View empty;

    @ViewInject(R.id.filter_edit)
    SearchView evInput;

	@ViewInject(R.id.list)
	PullToRefreshListView mListView;

	XAdapter<User> adapter;

	SearchUserP mUserP;

    /**
     * The current search text; it is sent with every load and compared on each edit so that an
     * unchanged query does not reload.
     */
    public String tag = "";

    private String mFocusGroups;

    private String mDoctorTeamNo;
    private String mYear;

    ArrayList<User> cacheUsers;

	@Override
	protected void init() {
		setTitle("搜索患者");
		mUserP = new SearchUserP(this);
		adapter = new XAdapter<>(this, R.layout.item_user, this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(empty);
		// BOTH allows pull-down to reload and pull-up to page; endMore and initMore switch pull-up
		// off and on again.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // 筛选删除文字去重
                if (!Utils.equ(tag, evInput.getText().toString())) {
                    tag = text.toString();
                    loadData(true);
                    // Shows the refresh indicator by hand because this load was not started by a
                    // pull gesture; success stops it.
                    mListView.setRefreshing();
                }
            }

            @Override
            public void onSearchFilter(View view, CharSequence text) {
            }
        });

        loadData(true);
	}

	private void loadData(boolean isRefresh) {
            // The trailing 1 and the three filter fields are passed through unchanged with every
            // request.
            mUserP.start(tag, isRefresh, mFocusGroups,mDoctorTeamNo,mYear,1);
	}

	@Override
	public void success(int id, Object data) {
		if (id == mUserP.getId() && data != null) {
                // Copies the result before sorting, so the sort uses User's natural ordering and
                // does not reorder the list the presenter passed in.
                ArrayList<User> users = new ArrayList<>((ArrayList<User>) data);
                Collections.sort(users);
                // The adapter is cleared on every result, whether the load was a refresh or a
                // pull-up, so the rows are always exactly the latest result.
                adapter.clear();
                adapter.addAll(users);
                adapter.notifyDataSetChanged();
                // Stops the pull animation only if one is showing, whether a gesture or the search
                // box started it.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
		}
	}

	@Override
	public XAdapter.XHolder<User> getTag(View view) {
		return new XAdapter.XHolder<User>() {

			@ViewInject(R.id.imgheadlogo)
			ImageView imageView;

			@ViewInject(R.id.tvName)
			TextView tvName;

			@ViewInject(R.id.tvDevice)
			ImageView tvDevice;

			@ViewInject(R.id.tvState)
			TextView tvState;

			@ViewInject(R.id.catalog)
			TextView catalog;

			@ViewInject(R.id.tvsex)
			TextView tvsex;

			@Override
			public void init(User data, int p) {

				tvName.setText(data.showName());
				String disease = UserAct.getValue(data.diseaseType);
				tvState.setText(disease);
				if ("1".equals(data.deviceFlag)) {
					tvDevice.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned
					// with or without a device.
					tvDevice.setVisibility(View.INVISIBLE);
				}
				if ("2".equals(data.sex)) {
					tvsex.setBackgroundResource(
							R.drawable.bg_patient_list_woman);
					if (!TextUtils.isEmpty(data.getAge())) {
						tvsex.setText("女," + data.getAge());
					} else {
						tvsex.setText("女");
					}
				} else if ("1".equals(data.sex)) {
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
					if (!TextUtils.isEmpty(data.getAge())) {
						tvsex.setText("男," + data.getAge());
					} else {
						tvsex.setText("男");
					}
				} else {
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
					if (!TextUtils.isEmpty(data.getAge())) {
						tvsex.setText("" + data.getAge());
					} else {
						tvsex.setText("");
					}
				}
				// Writes "#" into the User itself, so the section lookups below, which read
				// namePinyin from the adapter, see a non-empty value for this row.
				if (TextUtils.isEmpty(data.namePinyin)) {
					data.namePinyin = "#";
				}
				final LetterTileDrawable drawable = new LetterTileDrawable(
						getResources());

				if (data.headPhoto != null && !"".equals(data.headPhoto)) {
					ImageLoader.load(imageView, data.headPhoto, drawable);
				} else {
					if(!TextUtils.isEmpty(data.patientName)) {
						int len = data.patientName.length();
						// With no photo, the avatar tile shows the last character of the patient's
						// name; with no name the tile is left blank.
						String tv = data.patientName.substring(len - 1, len);
						drawable.setContactDetails(tv, "");
						imageView.setImageDrawable(drawable);
					}else{
						imageView.setImageDrawable(drawable);
					}
				}
				// 分截
				int section = getSectionForPosition(p);
				// The row gets a header only if it is the first of its letter group. For initials
				// A, B, B: row 1 scans back to row 0 ('A' differs) and gets 1, equal to p, so it
				// shows "B"; row 2 also gets 1, so its header is hidden.
				if (p == getPositionForSection(p, section)) {
					catalog.setVisibility(View.VISIBLE);
					catalog.setText(getChar(data.namePinyin));
				} else {
					catalog.setVisibility(View.GONE);
				}

			}
		};
	}

	/**
	 * Array index i matches character i of the disease-type flag string.
	 */
	static String[] diseaseNames = { "高血压", "心脏病", "脑卒中", "糖尿病" };

	/**
	 * Reads a flag string of '0'/'1' characters longer than 4, scanning flags 3 down to 0, so
	 * names come out in reverse order: "10010" gives "慢病类型:糖尿病,高血压". A null or short string gives
	 * the "无" label.
	 */
	public static String getValue(String diseaseType) {
		StringBuffer disease = new StringBuffer();
		if (diseaseType != null) {
			int len = diseaseType.length();
			if (len > 4) {
				for (int i = 4; --i >= 0;) {
					if (diseaseType.charAt(i) - 48 == 1) {
						disease.append(diseaseNames[i]);
						disease.append(",");
					}
				}

				// The "其他" flag is read only when the string is exactly 16 characters long, from
				// its last character.
				if (diseaseType.length() == 16 && diseaseType.charAt(15) - 48 == 1) {
					disease.append("其他,");
				}
			}
		}
		if (disease.length() == 0)  {
			return "慢病类型:无";
		} else {
			// Drops the trailing comma that each appended name carries.
			return "慢病类型:" + disease.substring(0, disease.length() - 1);
		}
	}

	/**
	 * Walks back from row p−1 and returns the index just after the first row whose initial differs
	 * from section, or 0 if every earlier row shares it.
	 */
	public int getPositionForSection(int p, int section) {
		for (int i = p; --i >= 0;) {
			String name = adapter.getItem(i).namePinyin;
			if (TextUtils.isEmpty(name))
				name = "#";
			// Compares character codes, so section must be an upper-cased initial as returned by
			// getSectionForPosition.
			int sec = name.toUpperCase(Locale.getDefault()).charAt(0);
			if (sec != section) {// 如果不等于当前的分组首字母

				return i + 1;// 分界线
			}
		}
		return 0;
	}

	/**
	 * Returns the row's upper-cased initial as an int, or '#' when the position is past the end of
	 * the adapter.
	 */
	public int getSectionForPosition(int position) {
		if (adapter.getCount() > position) {
			return adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0);

		}
			return '#';
	}

	/**
	 * Header text: the first non-blank character, upper-cased, if it is a letter or digit;
	 * anything else is grouped under "#".
	 */
	public String getChar(String string) {
		String c = string.trim().substring(0, 1).toUpperCase();
		// 正则表达式
		Pattern pattern = Pattern.compile("[a-zA-Z]");
		if (pattern.matcher(c).matches()) {
			return c;
		}
		pattern = Pattern.compile("[0-9]");
		if (pattern.matcher(c).matches()) {
			return c;
		}
		return "#";
	}

	@Override
	public boolean contains(User cs, CharSequence constraint) {
		// An empty query matches every user; otherwise this is a case-sensitive substring match on
		// pinyin, name or mobile number.
		if (TextUtils.isEmpty(constraint))
			return true;
		boolean result = false;
		if (!TextUtils.isEmpty(cs.namePinyin))
			result = cs.namePinyin.contains(constraint);
		if (!TextUtils.isEmpty(cs.patientName))
			result = result || cs.patientName.contains(constraint);
		if (!TextUtils.isEmpty(cs.mobileNo))
			result = result || cs.mobileNo.contains(constraint);
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks the user up by the row id passed in, not by position.
		User item = adapter.getItem((int) id);
		Intent intent = new Intent();
		intent.putExtra("T", item);
		intent.putExtra("id", item.patientId);
		intent.putExtra("name", item.patientName);
		// -1 is Activity.RESULT_OK; the caller gets the whole User under "T" plus its id and name.
		setResult(-1, intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks the presenter for the next page by passing false as the refresh flag.
		loadData(false);
	}

	@Override
	public void endMore() {
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void initMore() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}

/*
 * Shows screening questionnaire answer records in a pull-to-refresh list, fetched by GetScreenP
 * using the current search text (tag) and a time filter (timeType). Loads restart with true on the
 * initial load, search text changes, spinner selections and pull-down, and continue with false on
 * pull-up. Results come back through success, which replaces the adapter contents. GetScreenP's
 * endMore and initMore callbacks switch whether pull-up is allowed. Tapping a row opens
 * NewScreenAct for that record, and the menu action opens QuestionScreenAct.
 */
package com.evmelor.doctor.mycent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.AnswerBean;
import com.bean.GetValue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.mycent.GetScreenP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.ImageLoader;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;

import java.util.ArrayList;

@ContentView(R.layout.act_screen)
public class ScreenAct extends BaseAct implements XAdapter.XFactory<AnswerBean>,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, GetScreenP.GetScreenV,
		AdapterView.OnItemSelectedListener
{
 
	XAdapter<AnswerBean> adapter;
	GetScreenP listP;
	@ViewInject(R.id.list)
	PullToRefreshListView mListView;
	private ArrayList<AnswerBean> result;
	@ViewInject(R.id.filter_edit)
	SearchView evInput;
	boolean running = false;
	/**
	 * Time filter sent with every load; "0" is the value used for the spinner's first entry and at
	 * startup.
	 */
	String timeType = "0";
	/**
	 * Search text of the last load, kept so unchanged text does not start another request.
	 */
	String tag = "";
	@ViewInject(R.id.type)
	Spinner typeSpinner;
	@ViewInject(android.R.id.empty)
	View empty;
	@Override
	protected void init()
	{
		setTitle("筛查问卷");
		adapter = new XAdapter<AnswerBean>(this, R.layout.item_screen, this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		typeSpinner.setOnItemSelectedListener(this);
		listP = new GetScreenP(this);
		evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// The stored tag is compared with the field's current text, so callbacks that
				// leave the text unchanged do not reload.
				if (!Utils.equ(tag, evInput.getText().toString()))
				{
					tag = s.toString();
					listP.start(tag, timeType, true);
					// Shows the refresh indicator so that success can clear it through
					// onRefreshComplete.
					mListView.setRefreshing();
				}
			}

			@Override
			public void onSearchFilter(View v, CharSequence s)
			{

			}
		});
		// First load, with an empty search and time type "0".
		listP.start(tag, timeType, true);
	}

	@Override
	public XAdapter.XHolder<AnswerBean> getTag(View view)
	{
		return new XAdapter.XHolder<AnswerBean>()
		{
			@ViewInject(R.id.tvName)
			TextView tvName;
			@ViewInject(R.id.tvsex)
			TextView tvsex;
			@ViewInject(R.id.tvaddress)
			TextView tvaddress;

			@ViewInject(R.id.tvTime)
			TextView tvTime;
			@ViewInject(R.id.imgheadlogo)
			ImageView imageView;

			@Override
			public void init(AnswerBean obj, int position)
			{
				tvName.setText(obj.realName);
				tvTime.setText(obj.answerTime);
				tvaddress.setText(obj.community);
				// Sex "2" gets the woman style and "1" the man style, with the age appended after
				// a comma when present (e.g. "女,35"). Any other value leaves the text and
				// background untouched.
				if ("2".equals(obj.sex))
				{
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
					if (!TextUtils.isEmpty(obj.age))
					{
						tvsex.setText("女" + "," + obj.age);
					} else
					{
						tvsex.setText("女");
					}
				} else if ("1".equals(obj.sex))
				{
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
					if (!TextUtils.isEmpty(obj.age))
					{
						tvsex.setText("男" + "," + obj.age);
					} else
					{
						tvsex.setText("男");
					}
				}
				ImageLoader.load(imageView, obj.headPhoto, R.drawable.img_head88);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// PullToRefreshListView adds a header row that is counted in position, so the row id is
		// cast and used as the adapter index.
		AnswerBean p = adapter.getItem((int) id);
		Intent it = new Intent(this, NewScreenAct.class);
		it.putExtra("TAG", p);
		// Age is sent as an int; a missing or non-numeric age becomes 0.
		it.putExtra("age", FormatUtils.toInteger(p.age, 0));
		it.putExtra("flag", false);
		startActivity(it);
	}

	@Override
	public void success(int what, Object obj)
	{
		super.success(what, obj);
		// Replies to other requests are left to the base class.
		if (what == listP.getId())
		{
			running = false;
			ArrayList<AnswerBean> list = (ArrayList<AnswerBean>) obj;
			if (list != null)
			{
				// Each non-null result replaces the whole list, for pull-up loads as well as
				// reloads.
				adapter.clear();
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
			} else
			{
				// A null result shows the empty view and leaves earlier rows in place.
				mListView.setEmptyView(empty);
			}
			// Ends the pull animation only if one is running. Loads started from the spinner or at
			// startup set no indicator.
			if (mListView.isRefreshing())
			{
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		listP.start(tag, timeType, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// false asks the presenter to continue the current result set. Pull-down and filter
		// changes pass true.
		listP.start(tag, timeType, false);
	}

	@Override
	public void endMore()
	{
		// Only pull-down stays enabled, so pull-up loads stop.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void initMore()
	{
		// Re-enables pull-up loading next to pull-down.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Position 0 maps straight to "0". Any other position reads that entry's label from
		// R.array.flup_type and turns it into a code with GetValue.getFlowTiem. Then a fresh load
		// starts.
		if (parent.getId() == R.id.type)
		{
			if (position == 0)
			{
				timeType = "0";
			} else
			{
				String f = getResources().getStringArray(R.array.flup_type)[position];
				timeType = GetValue.getFlowTiem(f);
			}
			listP.start(tag, timeType, true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only action_save is handled here; it opens QuestionScreenAct, and other items go to the
		// base class.
		if (item.getItemId() == R.id.action_save)
		{
			startActivity(new Intent(this,QuestionScreenAct.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

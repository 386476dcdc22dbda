/*
 * Lists protocols in a pull-to-refresh view, filtered by serving doctor, a date range, a typed
 * member name and a social-security filing status. Each filter change stores a field and calls
 * start, which passes every current filter to GetProtocolP; the list reply replaces the adapter
 * rows in success. Tapping a row sends its signing data through SocialRecordP, and that reply
 * reloads the list. A delayed runnable turns on the refresh indicator one second after init and
 * after each spinner change. endMore and initMore switch pulling between top-only and both ends.
 */
package com.evmelor.doctor.signed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.Protocol;
import com.bean.SignDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.signed.GetProtocolP;
import com.telbelix.signed.SocialRecordP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Calendar;

@ContentView(R.layout.act_social_record)
public class SocialRecordAct extends BaseAct implements XAdapter.XFactory<Protocol>, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, com.telbelix.signed.GetProtocolP.GetProtocolV, com.telbelix.signed.SocialRecordP.SocialRecordV
{
	@ViewInject(R.id.list)
	PullToRefreshListView mListView;

	@ViewInject(R.id.filter_edit)
	SearchView evInput;

	@ViewInject(R.id.status)
	Spinner statusSpinner;

	@ViewInject(R.id.type)
	Spinner typeSpinner;

	/**
	 * start passes these as they stand, with null meaning no filter; socSecRecdStatus starts at
	 * "002", the code the rows show as failed, and nothing in this class changes it or assigns
	 * status.
	 */
	String doctorId, memberName, status, socSecRecdStatus = "002";

	String serviceStartDate, serviceEndDate;

	@ViewInject(android.R.id.empty)
	View empty;

	XAdapter<Protocol> adapter;

	/**
	 * The current team's roster from Configs; doctor spinner position p above 0 maps to
	 * result.get(p - 1).
	 */
	private ArrayList<SignDoctorBean> result;
	GetProtocolP listP;

	SocialRecordP socialP;

	/**
	 * refresh is true for every reload in this class and false only on pull-up.
	 */
	public void start(boolean refresh)
	{
		listP.start(doctorId, memberName, status, socSecRecdStatus, serviceStartDate, serviceEndDate, refresh);
	}

	@Override
	protected void init()
	{
		setTitle("社保备案");
		result = Configs.getTeamDoctors(Configs.getTeamNo());
		// One extra slot holds the placeholder at index 0; two doctors give size 3, with
		// sequences[1] and [2] taken from result[0] and result[1]. The loop stops before 0, which
		// is filled afterwards, and result must be non-null because its size is read directly.
		int size = result.size() + 1;
		CharSequence[] sequences = new CharSequence[size];
		for (int i = size; --i > 0;)
			sequences[i] = result.get(i - 1).doctorName;
		sequences[0] = "服务医生";
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, sequences);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);

		this.adapter = new XAdapter<Protocol>(this, R.layout.item_protocol, this);
		mListView.setAdapter(this.adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		listP = new GetProtocolP(this);
		socialP = new SocialRecordP(this);
		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);
		evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener()
		{

			@Override
			public void onTextChanged(CharSequence value, int start, int before, int count)
			{
				// Each text change reloads with the typed text as memberName.
				memberName = value.toString();
				mListView.setRefreshing();
				start(true);
			}

			@Override
			public void onSearchFilter(View v, CharSequence value)
			{

			}
		});
		start(true);
		// Turns on the refresh indicator a second later unless it is already showing.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public com.ralvoro.XAdapter.XHolder<Protocol> getTag(View view)
	{
		return new XAdapter.XHolder<Protocol>()
		{
			@ViewInject(R.id.tvName)
			TextView tvName;

			@ViewInject(R.id.tvsex)
			TextView tvsex;

			@ViewInject(R.id.time)
			TextView time;

			@ViewInject(R.id.SecRecdStatus)
			TextView SecRecdStatus;

			// "002" shows red as failed, and any other value, null included, shows as filed. A sex
			// other than "1" or "2" leaves tvsex untouched, so a recycled row keeps the text it
			// had before.
			@Override
			public void init(Protocol t, int position)
			{
				tvName.setText(t.realName);
				time.setText("签约时间:" + t.signedDate);

				if ("002".equals(t.socSecRecdStatus))
				{
					SecRecdStatus.setTextColor(getResources().getColor(R.color.red));
					SecRecdStatus.setText("备案失败");
				}
				else
				{
					SecRecdStatus.setTextColor(getResources().getColor(R.color.gray));
					SecRecdStatus.setText("备案成功");
				}
				if ("2".equals(t.sex))
				{
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
					if (!TextUtils.isEmpty(t.age))
						tvsex.setText("女," + t.age);
					else
						tvsex.setText("女");
				}
				else if ("1".equals(t.sex))
				{
					tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
					if (!TextUtils.isEmpty(t.age))
						tvsex.setText("男," + t.age);
					else
						tvsex.setText("男");
				}
			}

		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.getId() == R.id.type)
		{
			// Position 0 is the placeholder and clears the doctor filter.
			if (position == 0)
				doctorId = null;
			else
				doctorId = result.get(position - 1).doctorId;
		}
		else
		{

			Calendar calendar = Calendar.getInstance();
			// The date spinner sets a range ending today: 1 goes back seven days, 2 to 4 go back
			// one, three and six months, and 0 clears both dates. A position above 4 keeps
			// calendar at now, so start and end are both today.
			switch (position)
			{
			case 0:
				calendar = null;
				break;
			case 1:
				calendar.add(Calendar.DAY_OF_YEAR, -7);
				break;
			case 2:
				calendar.add(Calendar.MONTH, -1);
				break;
			case 3:
				calendar.add(Calendar.MONTH, -3);
				break;
			case 4:
				calendar.add(Calendar.MONTH, -6);
				break;
			}

			if (calendar == null)
			{
				serviceStartDate = null;
				serviceEndDate = null;

			}
			else
			{
				serviceStartDate = FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime());
				serviceEndDate = FormatUtils.formatDate("yyyy-MM-dd");
			}

		}
		// Removing before reposting keeps at most one pending indicator call, so quick successive
		// selections show it once, a second after the last one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
		start(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Sends the tapped protocol's signing number and doctor with the hospital, office and
		// doctor ids from Configs; success reloads the list when this call replies.
		Protocol protocol = adapter.getItem((int) id);
		socialP.start(protocol.signedNo, protocol.signedDoctorNo, protocol.signedDoctorName, Configs.getHospitalId(), Configs.getHospitalInfo().officeId, Configs.getDoctorId());
	}

	@Override
	public void success(int what, Object obj)
	{
		super.success(what, obj);
		// A null list keeps the old rows and sets the empty view, while a non-null list replaces
		// the rows.
		if (what == listP.getId())
		{
			mListView.onRefreshComplete();
			@SuppressWarnings("unchecked")
			ArrayList<Protocol> list = (ArrayList<Protocol>) obj;
			if (list != null)
			{
				adapter.clear();
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
			}
			else
				mListView.setEmptyView(empty);
			if (mListView.isRefreshing())
				mListView.onRefreshComplete();
		}
		else if (what == socialP.getId())
			start(true);
	}

	@Override
	public void endMore()
	{
		// Allows only pull-down refresh; initMore turns pull-up back on.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void initMore()
	{
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		start(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		start(false);
	}

	@Override
	public void startP()
	{
		begin(0);
	}

	@Override
	public void stopP()
	{
		end(0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			// The check keeps the refresh animation from restarting while one is already running.
			if (!mListView.isRefreshing())
				mListView.setRefreshing();
		}
	};

}

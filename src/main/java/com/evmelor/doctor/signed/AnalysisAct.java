/*
 * Shows the team's signing statistics on four swipeable tab pages, filtered by team or personal
 * scope and by month. init builds both filter spinners and the pager, then start sends action
 * A122, and every filter change calls start again. A result is kept in obj and broadcast through
 * UiHandler under the act_analysis id. It is resent on each page change. The running flag keeps at
 * most one request in flight.
 */
package com.evmelor.doctor.signed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.Configs;
import com.bean.AnalysisBean;
import com.bean.SignDoctorBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;

import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.act_analysis)
public class AnalysisAct extends BaseAct implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Pager adapter that creates each page from a fragment class and argument bundle, in the order
	 * add was called.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;

		public TabsAdapter(Activity activity) {
			super(activity.getFragmentManager());
			mContext = activity;
		}

		/**
		 * Fragment class and arguments of a tab.
		 */
		static final class TabInfo {
			private final Class<?> tabClass;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle args) {
				tabClass = _class;
				this.args = args;
			}
		}

		public void add(Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Creates a new fragment instance from the class name with the stored arguments.
			return Fragment.instantiate(mContext, info.tabClass.getName(), info.args);
		}
	}

	@ViewInject(R.id.type)
	Spinner typeSpinner;

	@ViewInject(R.id.status)
	Spinner statusSpinner;

	@ViewInject(R.id.pager)
	ViewPager mViewPager;

	@ViewInject(R.id.radioGroup)
	RadioGroup rg;

	@ViewInject({ R.id.c0, R.id.c1, R.id.c2, R.id.c3 })
	RadioButton rbs[] = new RadioButton[4];

	TabsAdapter adapter;

	XBaseP<AnalysisBean> mXBasep;

	@Override
	public void success(int actId, Object result) {
		super.success(actId, result);
		// Only the A122 response clears running and is stored for resending on later page changes.
		if (actId == mXBasep.getId()) {
			running = false;
			this.obj = result;
			UiHandler.create(R.layout.act_analysis).obj(result).send();
		}
	}

	@Override
	public void fail(int actId, int errorType, Object object) {
		super.fail(actId, errorType, object);
		// A failed request also lets the next filter change start a new one.
		if (actId == mXBasep.getId()) {
			running = false;
		}
	}

	Object obj;

	/**
	 * True while an A122 request is pending; start returns without sending while it is set.
	 */
	boolean running = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		mXBasep = new XBaseP<AnalysisBean>(this).setShow().setClazz(AnalysisBean.class).setActionId("A122");
		setTitle("统计分析");
		// The personal option is offered only if the logged-in doctor is in the team list, so a
		// scope index of 1 means personal.
		doctors = Configs.getTeamDoctors(Configs.getTeamNo());
		int size = doctors.size();
		CharSequence[] cs = null;
		while (--size >= 0) {
			if (Configs.getDoctorId().equals(doctors.get(size).doctorId)) {
				doctorName = doctors.get(size).doctorName;
				cs = new CharSequence[2];

				break;
			}
		}
		if(cs==null){
			cs = new CharSequence[] { "服务团体"};
		}else{
			cs[0] = "服务团体";
			cs[1] = "个人";
		}
		
		if(cs!=null){
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.simple_spinner_item, cs);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);
		}

		// getMonth is zero-based, so in March it gives 2 and c becomes 4, producing 全年 at index 0
		// and then 1月份 to 3月份; each index equals the month value sent in the request.
		int c = new Date().getMonth() + 2;
		cs = new CharSequence[c];
		while ((--c) > 0)
			cs[c] = String.valueOf(c) + "月份";
		cs[0] = "全年";
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
				cs);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(adapter);

		this.adapter = new TabsAdapter(this);
		// Every tab gets the same intent extras; the page order matches radio buttons c0 to c3.
		this.adapter.add(A0Fra.class, //
				getIntent().getExtras());
		this.adapter.add(A1Fra.class, //
				getIntent().getExtras());
		this.adapter.add(A2Fra.class, //
				getIntent().getExtras());
		this.adapter.add(A3Fra.class, //
				getIntent().getExtras());

		mViewPager.setAdapter(this.adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		rbs[0].setChecked(true);
		rg.setOnCheckedChangeListener(this);

		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);

		start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current page under "index".
		outState.putInt("index", mViewPager.getCurrentItem());
	}

	@OnRadioGroupCheckedChange(R.id.radioGroup)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		int i = rbs.length;
		// Moves the pager to the page whose index matches the checked button.
		while (--i >= 0) {
			if (rbs[i].getId() == checkedId)
				mViewPager.setCurrentItem(i, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the radio group in step with swipes and hands the last result out again.
		rbs[position].setChecked(true);
		if (obj != null)
			UiHandler.create(R.layout.act_analysis).obj(obj).send();
	}

	@Override
	public void onItemSelected(AdapterView<?> adpter, View view, int pos, long id) {
		// Stores the choice of whichever spinner fired; start then requests again, or does nothing
		// while a request is still pending.
		if (adpter.getId() == R.id.type)
			docIndex = pos;
		else if (adpter.getId() == R.id.status)
			monthIndex = pos;
		start();
	}
	
	int docIndex = 0;
	int monthIndex = 0;
	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	private ArrayList<SignDoctorBean> doctors;

	private Object doctorName;

	public synchronized void start() {
		if (running)
			return;
		running = true;

		mXBasep.clear().put("doctorTeamNo", Configs.getTeamNo())
				.put("month", monthIndex);
		// Personal scope adds the logged-in doctor's id and name; team scope sends only the team
		// and the month.
		if(docIndex!=0)
			mXBasep.put("doctorId", Configs.getDoctorId())
			.put("doctorName", doctorName);
		mXBasep.start();
	}
}

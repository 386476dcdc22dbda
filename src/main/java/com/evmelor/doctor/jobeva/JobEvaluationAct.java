/*
 * Hosts the work evaluation screen, a three-page ViewPager with JobFra, JoboVerviewFra and
 * JobEquimentFra kept in step with three radio buttons. init builds the pages from the intent
 * extras, opens page 0 and checks its button before attaching the group listener. Page swipes
 * check the matching button, and button checks move the pager. The current page is saved under
 * "index", while init always starts on page 0.
 */
package com.evmelor.doctor.jobeva;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.ralvoro.BaseAct;

import java.util.ArrayList;

@ContentView(R.layout.act_jobevaluation)
public class JobEvaluationAct extends BaseAct implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	TabsAdapter adapter;
	@ViewInject(R.id.pager)
	ViewPager mViewPager;
	@ViewInject(value = R.id.radioGroup)
	RadioGroup rg;
	@ViewInject({ R.id.tvjob, R.id.tvOverview, R.id.tvDevice })
	RadioButton[] rbs = new RadioButton[3];

	@Override
	protected void init() {
		setTitle("工作评估");
		adapter = new TabsAdapter(this);
		// Each page gets the same extras bundle, and the add order fixes page positions 0 to 2.
		adapter.add(com.evmelor.doctor.jobeva.JobFra.class, getIntent().getExtras());
		adapter.add(com.evmelor.doctor.jobeva.JoboVerviewFra.class, getIntent().getExtras());
		adapter.add(com.evmelor.doctor.jobeva.JobEquimentFra.class, getIntent().getExtras());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		rbs[0].setChecked(true);
		// Attached after the initial check, so that check does not move the pager.
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index",mViewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// The adapter has three pages, so position stays inside the three-slot array.
		rbs[position].setChecked(true);
	}

	@OnRadioGroupCheckedChange(R.id.radioGroup)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Compares every button id; an id with no match, such as -1, leaves the page as it is.
		int len = rbs.length;
		while (--len >= 0) {
			if (rbs[len].getId() == checkedId) {
				mViewPager.setCurrentItem(len, true);
			}
		}
	}

	/**
	 * Builds each page fragment by class name with Fragment.instantiate and the stored bundle;
	 * getItem runs only for positions that have no fragment in the FragmentManager yet.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;

		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}

		}

		public TabsAdapter(Activity activity) {
			super(activity.getFragmentManager());
			mContext = activity;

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
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Empty and without a super call, so messages sent to this activity are not passed on to the
	 * base handler.
	 */
	@Override
	protected void handle(Message msg) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

}

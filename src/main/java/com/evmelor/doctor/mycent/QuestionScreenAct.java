/*
 * Statistics screen with nine ScreenFra pages in a ViewPager, kept in step with nine radio
 * buttons. Each page receives its index as the "tag" argument. One request fetches a QuestionBean
 * array for the hospital. The result is passed to UiHandler under the act_analysis layout id, and
 * passed again on every page change, so the page just shown receives the cached data. The running
 * flag stops a second request from starting while one is in flight.
 */
package com.evmelor.doctor.mycent;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Configs;
import com.bean.QuestionBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;

import java.util.ArrayList;

@ContentView(R.layout.act_question_screen)
public class QuestionScreenAct extends BaseAct implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{

	@ViewInject(R.id.pager)
	ViewPager mViewPager;

	TabsAdapter adapter;
    XBaseP<QuestionBean> mXBasep;
    private Object doctorName;
    @ViewInject(R.id.radioGroup)
    RadioGroup rg;
    @ViewInject({R.id.c0,R.id.c1,R.id.c2,R.id.c3,R.id.c4,R.id.c5,R.id.c6,R.id.c7,R.id.c8})
    RadioButton[] rbs = new RadioButton[9];
	/**
	 * Set by start and cleared when the request succeeds.
	 */
	boolean running = false;
	/**
	 * Last successful result, replayed by onPageSelected.
	 */
	Object obj;

	@Override
	public void success(int id, Object result) {
		super.success(id, result);
		if(id == mXBasep.getId()){
			running = false;
			obj = result;
			UiHandler.create(R.layout.act_analysis).obj(result).send();
		}
	}

	@Override
	protected void init() {
		// Expects an array of QuestionBean for action A100; the request is only sent in start.
		mXBasep = new XBaseP<QuestionBean>(this).setShow().setClazz(QuestionBean.class).setArray().setActionId("A100");
		setTitle("统计分析");

		adapter = new TabsAdapter(this);
		// Nine pages to match the nine buttons in rbs, so a page index and a button index always
		// refer to the same question.
		for(int i =0;i<9;i++){
			add(i);
		}

		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		// Checked before the group listener is attached, so it does not trigger a page change.
		rbs[0].setChecked(true);
		rg.setOnCheckedChangeListener(this);
		start();
	}

	public void add(int tag){
		
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		adapter.add(ScreenFra.class, bundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mViewPager.getCurrentItem());
	}
	
	/**
	 * Holds the fragment class and arguments for each page; FragmentPagerAdapter calls getItem
	 * only when that page's fragment does not already exist.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final Context mContext;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		
		public TabsAdapter(Activity activity) {
			super(activity.getFragmentManager());
			mContext = activity;
		}
		
		final static class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			
			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}
		
		public void add(Class<?> clss, Bundle args) {
			TabInfo tabInfo = new TabInfo(clss, args);
			mTabs.add(tabInfo);
		}
		
		@Override
		public int getCount() {
			return mTabs.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			TabInfo tabInfo = mTabs.get(position);
			// Builds the fragment by class name with its stored arguments, which carry the page
			// tag.
			return Fragment.instantiate(mContext, tabInfo.clss.getName(), tabInfo.args);
		}
	}

	@Override
	@OnRadioGroupCheckedChange(R.id.radioGroup)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the pager to the page matching the checked button. The resulting onPageSelected
		// re-checks the same button, which fires no further change event, so the two listeners do
		// not loop.
		for (int i = rbs.length; --i >=0;){
			if (rbs[i].getId() == checkedId){
				mViewPager.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the button row in step when the user swipes between pages.
		rbs[position].setChecked(true);
		if(obj!=null){
			UiHandler.create(R.layout.act_analysis).obj(obj).send();
		}
	}
	
	/**
	 * Synchronized, and guarded by running, so repeated calls while a request is pending are
	 * ignored.
	 */
	public synchronized void start(){
		if(!running){
			running = true;
			mXBasep.clear().put("hospitalNo", Configs.getHospitalId()).start();
		}
	}

}

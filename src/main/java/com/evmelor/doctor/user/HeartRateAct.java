/*
 * Loads the current user's heart-rate threshold, shows it, and lets it be edited with two wheels
 * and then saved. hearRateP fetches the C052 threshold into heartRateThreshold. The wheels write
 * straight into that object, and flush redraws its text. The save item sends the object's id and
 * both limits through edithearRateP, whose success shows a toast and closes the screen.
 */
package com.evmelor.doctor.user;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.Configs;
import com.bean.HeartRateThreshold;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.info.history.EditHearRateP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@ContentView(R.layout.act_heart_rate)
public class HeartRateAct extends BaseAct
{
	/**
	 * Range of both wheels; because min is 0, a wheel index equals the value shown, so index 72
	 * shows 72.
	 */
	public static int min=0;
	public static int max=350;
	
	EditHearRateP edithearRateP;

	@ViewInject(R.id.hear_range)
	TextView hear_range;

	XBaseP<HeartRateThreshold> hearRateP;

	HeartRateThreshold heartRateThreshold;

	View menu;

	MenuLayout menuLayout;

	int update;
	boolean isLow=true;

	@Override
	protected void init()
	{
		menu=findViewById(R.id.layout_blood_threshold_menu);
		menuLayout=new MenuLayout().init(menu);
		setTitle(getResources().getString(R.string.heartrate_title));
		hearRateP=new XBaseP<HeartRateThreshold>(this);
		edithearRateP=new EditHearRateP(this);
		hearRateP.setRes(R.array.C052, Configs.getUserNo()).setClazz(HeartRateThreshold.class).setCache().start();
	}

	@OnClick(R.id.sethear_range)
	public void sethear(View v)
	{
		// Ignored until the threshold has loaded, because the wheels are positioned from it.
		if (heartRateThreshold == null)
			return;
		showMenu(v);
		// The first wheel holds the lower limit and the second holds the upper limit.
		menuLayout.first.setCurrentItem(heartRateThreshold.getLowerLimit());
		menuLayout.second.setCurrentItem(heartRateThreshold.getUpperLimit());
		
	}

	public void showMenu(View view)
	{
		menu.setVisibility(View.VISIBLE);

	}
	public void hideMenu(View view)
	{
		menu.setVisibility(View.GONE);
	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id=item.getItemId();
		if (id == R.id.action_save)
		{
			// The item is still consumed before loading, but nothing is sent.
			if (heartRateThreshold == null)
				return true;
			edithearRateP.start(heartRateThreshold.getWarringId(), heartRateThreshold.getUpperLimit(), heartRateThreshold.getLowerLimit());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void flush()
	{
		
		hear_range.setText(heartRateThreshold.getHeartThreshold());
	}

	@Override
	public void success(int what, Object data)
	{
		super.success(what, data);
		if(what==hearRateP.getId()){
			heartRateThreshold=(HeartRateThreshold) data;
			flush();
		}else if(what==edithearRateP.getId()){
			XApp.showToast("修改成功");
			finish();
		}
		
	}

	class MenuLayout implements OnWheelScrollListener
	{
		@ViewInject(R.id.first)
		WheelView first;
		@ViewInject(R.id.second)
		WheelView second;

		public MenuLayout init(View view)
		{
			ViewUtils.inject(this, view);
			initWheel(first);
			initWheel(second);

			first.setViewAdapter(new NumericWheelAdapter(view.getContext(),min, max));
			second.setViewAdapter(new NumericWheelAdapter(view.getContext(),min, max));

			return this;

		}

		private void initWheel(WheelView wheel)
		{
			// Cyclic wheels wrap around from 350 back to 0.
			wheel.setCyclic(true);
			wheel.addScrollingListener(this);
			wheel.setInterpolator(new AnticipateOvershootInterpolator());
		}

		@Override
		public void onScrollingStarted(WheelView wheel)
		{

		}

		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			// Keeps the lower limit no higher than the upper by moving the other wheel to the one
			// just scrolled. With first at 120 and second at 100, a scroll ending on first moves
			// second to 120, and a scroll ending on second moves first to 100.
			if (first.getCurrentItem() > second.getCurrentItem())
			{
				if (wheel == first)
					second.setCurrentItem(first.getCurrentItem(), true);
				else
					first.setCurrentItem(second.getCurrentItem(), true);
			}
			// Both limits are written after every finished scroll, so Save sends whatever the
			// wheels show.
			heartRateThreshold.setUpperLimit(second.getCurrentItem());
			heartRateThreshold.setLowerLimit(first.getCurrentItem());
			
			flush();
		}
	}
}

/*
 * Shows and edits a patient's systolic and diastolic blood-pressure limits. The current limits are
 * loaded with request C050 into bloodThreshold. Tapping a row shows a panel of two wheels, preset
 * to that row's lower and upper limits. The isShr flag decides which pair the wheels write back to
 * when scrolling ends. The save menu sends all four limits through EditBloodRateP. success() tells
 * the load from the save by request id.
 */
package com.evmelor.doctor.user;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TableRow;
import android.widget.TextView;

import com.Configs;
import com.bean.BloodThreshold;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.info.history.EditBloodRateP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@ContentView(R.layout.act_blood_rate)
public class BloodRateAct extends BaseAct {

	@ViewInject(R.id.shr)
	TextView shr;
	@ViewInject(R.id.dia)
	TextView dia;
	@ViewInject(R.id.shr_def)
	TextView shr_def;
	@ViewInject(R.id.dia_def)
	TextView dia_def;

	@ViewInject(R.id.dias)
	TableRow dias;
	@ViewInject(R.id.shrs)
	TableRow shrs;

	View menu;

	MenuLayout menuLayout;
	XBaseP<BloodThreshold> bloodRateP;
	EditBloodRateP editbloodRateP;
	BloodThreshold bloodThreshold = new BloodThreshold();
	/**
	 * True while the wheels are editing systolic limits, false for diastolic. Set only by the two
	 * row handlers.
	 */
	boolean isShr = true;

	/**
	 * Wheel range. Because min is 0, item index n shows value n, so a limit of 140 sits at item
	 * 140.
	 */
	public static int max = 231;
	public static int min = 0;

	@Override
	protected void init() {
		setTitle(this.getResources().getString(R.string.bloodrate_title));

		menu = findViewById(R.id.layout_blood_threshold_menu);
		menuLayout = new MenuLayout().init(menu);

		bloodRateP = new XBaseP<BloodThreshold>(this);
		editbloodRateP = new EditBloodRateP(this);
		bloodRateP.setRes(R.array.C050, Configs.getUserNo())
				.setClazz(BloodThreshold.class).setCache().start();
	}

	@OnClick(R.id.shrs)
	public void setShr(View view) {
		isShr = true;
		showMenu(view);
		// The limits are used directly as wheel indices, which relies on min being 0.
		menuLayout.first.setCurrentItem(bloodThreshold.sbpLowerLimit);
		menuLayout.second.setCurrentItem(bloodThreshold.sbpUpperLimit);
	}

	@OnClick(R.id.dias)
	public void setDia(View view) {

		isShr = false;
		showMenu(view);
		menuLayout.first.setCurrentItem(bloodThreshold.dbpLowerLimit);
		menuLayout.second.setCurrentItem(bloodThreshold.dbpUpperLimit);
	}

	public void showMenu(View appear) {
		menu.setVisibility(View.VISIBLE);
	}

	public void hideMenu(View view) {
		menu.setVisibility(View.GONE);
	}

	public void flush() {
		shr.setText(bloodThreshold.getShrThresholdKpa());
		dia.setText(bloodThreshold.getDiaThresholdKpa());
	}

	public void KapToHg() {
		shr_def.setText(getResources().getString(R.string.shr_def_range)
				+ "90-140mmHg");
		dia_def.setText(getResources().getString(R.string.dia_def_range)
				+ "60-90mmHg");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// Sends the threshold id and all four limits together, so an untouched pair is resent
			// as it was.
			editbloodRateP.start(bloodThreshold.warringId,
					bloodThreshold.dbpUpperLimit, bloodThreshold.dbpLowerLimit,
					bloodThreshold.sbpUpperLimit, bloodThreshold.sbpLowerLimit);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void success(int id, Object clazz) {
		super.success(id, clazz);
		if (id == bloodRateP.getId()) {
			// Replaces the default instance with the server copy. Edits made before this arrives
			// are discarded.
			bloodThreshold = (BloodThreshold) clazz;
			flush();
		} else if (id == editbloodRateP.getId()) {
			XApp.showToast("修改成功");
			finish();
		}

	}

	/**
	 * Binds the two wheels inside the menu view. first is the lower limit and second is the upper
	 * limit. It also keeps the pair ordered.
	 */
	class MenuLayout implements OnWheelScrollListener {
		@ViewInject(R.id.first)
		WheelView first;
		@ViewInject(R.id.second)
		WheelView second;

		public MenuLayout init(View view) {
			ViewUtils.inject(this, view);

			initWheel(first);
			initWheel(second);

			// Both wheels show the same 0 to 231 range.
			first.setViewAdapter(new NumericWheelAdapter(view.getContext(), min,
					max));
			second.setViewAdapter(new NumericWheelAdapter(view.getContext(),
					min, max));

			return this;
		}

		private void initWheel(WheelView wheel) {
			// Cyclic wheels wrap from 231 back to 0.
			wheel.setCyclic(true);
			wheel.addScrollingListener(this);
			wheel.setInterpolator(new AnticipateOvershootInterpolator());
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Keep the lower limit from exceeding the upper limit
			if (first.getCurrentItem() > second.getCurrentItem()) {

				// The wheel that just moved wins and the other one is dragged to match. For
				// example, if first is moved to 150 while second is at 140, second becomes 150.
				if (wheel == first) {
					second.setCurrentItem(first.getCurrentItem(), true);
				} else {
					first.setCurrentItem(second.getCurrentItem(), true);
				}

			}
			// Writes the now-ordered pair into whichever limits isShr selects, then refreshes the
			// displayed values.
			if (isShr) {
				bloodThreshold.sbpUpperLimit = second.getCurrentItem();
				bloodThreshold.sbpLowerLimit = first.getCurrentItem();
			} else {
				bloodThreshold.dbpUpperLimit = second.getCurrentItem();
				bloodThreshold.dbpLowerLimit = first.getCurrentItem();
			}
			flush();
		}

	}
}

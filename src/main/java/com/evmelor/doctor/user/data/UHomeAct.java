package com.evmelor.doctor.user.data;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

/**
 * The current patient's data in three pages, BpFra, EcgFra and BioFra, kept in step with three
 * radio buttons. Opens on the ECG page when the "tag" extra is true (UMainAct's ECG card).
 */
@ContentView(R.layout.act_u_home)
public class UHomeAct extends BaseAct implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	MainAct.TabsAdapter adapter;
	@ViewInject(R.id.pager)
	ViewPager mViewPager;
	@ViewInject(R.id.radioGroup)
	RadioGroup rg;
	/**
	 * Button i selects page i, in the add order of init.
	 */
	@ViewInject({ R.id.rb_bp, R.id.rb_ecg, R.id.rb_bio })
	RadioButton[] rbs = new RadioButton[3];

	@Override
	protected void init() {
		User user = Configs.getUser();
		setTitle(user != null && user.patientName != null ? user.patientName : "健康数据");
		adapter = new MainAct.TabsAdapter(this);
		adapter.add(BpFra.class, null);
		adapter.add(EcgFra.class, null);
		adapter.add(BioFra.class, null);
		mViewPager.setAdapter(adapter);
		// All three pages stay alive, so switching never reloads a page.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(this);
		rg.setOnCheckedChangeListener(this);
		if (getIntent().getBooleanExtra("tag", false)) {
			rbs[1].setChecked(true);
		}
	}

	@Override
	public void onPageSelected(int position) {
		rbs[position].setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = rbs.length - 1; i >= 0; i--) {
			if (rbs[i].getId() == checkedId) {
				mViewPager.setCurrentItem(i, false);
				break;
			}
		}
	}
}

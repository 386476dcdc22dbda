/*
 * Acts as a menu that opens the individual health-history and lifestyle editing screens for a
 * patient. Each button maps to one screen through a switch. Most screens are started plainly. The
 * eating-habits screen instead goes through startEditAct, which packs extras and asks for a
 * result.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmelor.doctor.R;
import com.evmelor.doctor.user.history.H0Act;
import com.evmelor.doctor.user.history.H1Act;
import com.evmelor.doctor.user.history.H3Act;
import com.evmelor.doctor.user.history.H4Act;
import com.evmelor.doctor.user.history.H5Act;
import com.evmelor.doctor.user.history.H6Act;
import com.evmelor.doctor.user.life.DrinkAct;
import com.evmelor.doctor.user.life.EatingHabitsAct;
import com.evmelor.doctor.user.life.SmonkAct;
import com.evmelor.doctor.user.life.SportAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_after_add_user)
public class AfterAddUserAct extends BaseAct {

	/**
	 * Request code used for the eating-habits editor.
	 */
	private final static int REQUEST_CODE = 100;

	@Override
	protected void init() {
		setTitle("添加患者健康档案");
	}

	@OnClick({ R.id.h0, R.id.h1, R.id.h3, R.id.h4, R.id.h5, R.id.h6, R.id.s0,
			R.id.s1, R.id.s2, R.id.s3 })
	public void onClick(View v) {
		// Stays null for the s3 case, which starts its own activity, so the null check below skips
		// a second launch.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.h0:
			intent = new Intent(AfterAddUserAct.this, H0Act.class);
			break;
		case R.id.h1:
			intent = new Intent(AfterAddUserAct.this, H1Act.class);
			break;
		case R.id.h3:
			intent = new Intent(AfterAddUserAct.this, H3Act.class);
			break;
		case R.id.h4:
			intent = new Intent(AfterAddUserAct.this, H4Act.class);
			break;
		case R.id.h5:
			intent = new Intent(AfterAddUserAct.this, H5Act.class);
			break;
		case R.id.h6:
			intent = new Intent(AfterAddUserAct.this, H6Act.class);
			break;
		case R.id.s0:
			intent = new Intent(AfterAddUserAct.this, DrinkAct.class);
			break;
		case R.id.s1:
			intent = new Intent(AfterAddUserAct.this, SmonkAct.class);
			break;
		case R.id.s2:
			intent = new Intent(AfterAddUserAct.this, SportAct.class);
			break;
		case R.id.s3:
			// Tag and hint are sent as null. Only the key is given, naming the field the editor
			// changes.
			startEditAct(null, null, "eatingHabitCode");
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Puts tag, hit and key into a Bundle under those exact names and starts EatingHabitsAct for a
	 * result under REQUEST_CODE.
	 */
	private void startEditAct(String tag, String hit, String key) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		bundle.putString("hit", hit);
		bundle.putString("key", key);

		Intent intent = new Intent();
		intent.setClass(this, EatingHabitsAct.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@OnClick(R.id.back)
	public void onBack(View v) {
		finish();
	}
}

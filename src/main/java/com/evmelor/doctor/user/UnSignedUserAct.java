/*
 * Offers common measurement shortcuts and an entry to the signing service for a user without a
 * signed team. Every measuring entry first checks the API level and shows a toast instead on
 * versions below 18.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.evmelor.doctor.R;
import com.evmelor.doctor.signed.SigningServiceAct;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.BpAct;
import com.evmelor.doctor.user.clm.BpxAct;
import com.evmelor.doctor.user.clm.EcgAct;
import com.evmelor.doctor.user.clm.QlabsAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

/**
 * 未签约用户界面
 * 
 */
@ContentView(R.layout.act_unsigned_user)
public class UnSignedUserAct extends BaseAct {

	@Override
	protected void init() {
		setTitle("常用功能");
	}

	@OnClick({ R.id.c0, R.id.c1, R.id.signed, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signed:
			// 签约
			startActivity(new Intent(this, SigningServiceAct.class));
			break;
		case R.id.c0:
			// Below API 18 measuring is refused with a toast and no screen opens.
			if (Build.VERSION.SDK_INT < 18) {
				XApp.showToast("您的手机不支持测量功能");
			} else {
				// BpAct.newBp() chooses which of the two blood-pressure screens opens.
				startActivity(new Intent(this, BpAct.newBp()?BpxAct.class:BpAct.class));
			}
			break;
		case R.id.c1:
			if (Build.VERSION.SDK_INT < 18) {
				XApp.showToast("您的手机不支持测量功能");
			} else {
				startActivity(new Intent(this, EcgAct.class));
			}
			break;
		// These four entries share BloodSugarAct and are told apart by the title that clm picks.
		case R.id.c2:
		case R.id.c3:
		case R.id.c4:
		case R.id.c5:
			clm(v.getId());
			break;
		case R.id.c6:
			startActivity(new Intent(this, QlabsAct.class));
			break;
		}
	}

	/**
	 * Maps the clicked id to its position among c2 to c5 and opens BloodSugarAct with the title at
	 * that position in BloodSugarAct.t1; for example, c4 gives index 2. The loop counts down, so
	 * an unknown id leaves i at -1.
	 */
	public void clm(int id) {
		int i = 0;
		int[] rs = new int[] { R.id.c2, R.id.c3, R.id.c4, R.id.c5 };
		for (i = rs.length; --i >= 0;) {
			if (rs[i] == id) {
				break;
			}
		}
		// 未匹配时使用第一项
		if (i < 0) {
			i = 0;
		}
		if (Build.VERSION.SDK_INT < 18) {
			XApp.showToast("您的手机不支持测量功能");
			return;
		}
		Intent intent = new Intent(this, BloodSugarAct.class);
		intent.putExtra("title", BloodSugarAct.t1[i]);
		startActivity(intent);
	}

}

package com.evmelor.doctor.huizhen;

import android.view.View;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

/**
 * The conference's video enlarged: a full-screen frame for the remote video. The app holds no
 * video engine, so the frame stays empty; tapping it returns to the small view.
 */
@ContentView(R.layout.act_big)
public class BigAct extends BaseAct {

	@Override
	protected void init() {
		setTitle("会诊视频");
	}

	@OnClick(R.id.bigremoteVideoLayout)
	public void small(View v) {
		finish();
	}
}

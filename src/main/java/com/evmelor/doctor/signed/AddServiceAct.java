/*
 * Shows the add-service layout under an add-record title and binds a click handler to the
 * change-doctor button.
 */
package com.evmelor.doctor.signed;

import android.view.View;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

/**
 * 服务界面
 */
@ContentView(R.layout.act_add_service)
public class AddServiceAct extends BaseAct {

	@Override
	protected void init() {

		setTitle("添加记录");
	}

	@OnClick(R.id.changeDoc)
	public void changeDoc(View v) {
	}

	
}

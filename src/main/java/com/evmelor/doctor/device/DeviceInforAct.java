/*
 * Shows one device from its EquBean and assigns it to a patient. The bind button opens UserAct for
 * a result. The returned id and name are parked in patientId and patientName while bindP sends
 * A156. Only when success reports that request does the bean take them and the owner row redraw.
 */
package com.evmelor.doctor.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.EquBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.telbelix.XBaseP;

/**
 * 设备详情: shows the device given as "T" and binds it to a patient picked in UserAct (A156).
 */
@ContentView(R.layout.act_device_infor)
public class DeviceInforAct extends BaseAct {
	@ViewInject(R.id.type)
	TextView tvType;
	@ViewInject(R.id.number)
	TextView number;
	@ViewInject(R.id.belonging)
	TextView belonging;

	EquBean bean;
	XBaseP<Object> bindP;
	/**
	 * Hold the pick between onActivityResult and success; if no success arrives, bean keeps its
	 * old owner.
	 */
	String patientId, patientName;

	@Override
	protected void init() {
		setTitle("设备详情");
		bean = (EquBean) getIntent().getSerializableExtra("T");
		bindP = new XBaseP<Object>(this).setShow();
		tvType.setText(getString(R.string.device_tag_type, bean.getDeviceName()));
		number.setText(getString(R.string.device_tag_numbering, bean.devSerial));
		flush();
	}

	/**
	 * Redraws only the owner row, from bean.patientName; an empty or null name shows 未分配.
	 */
	void flush() {
		if (TextUtils.isEmpty(bean.patientName)) {
			belonging.setText("未分配");
		} else {
			belonging.setText(getString(R.string.device_tag_belong, bean.patientName));
		}
	}

	@OnClick(R.id.bind)
	public void toBind(View v) {
		startActivityForResult(new Intent(this, UserAct.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without data, sends no bind request.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			patientId = data.getStringExtra("id");
			patientName = data.getStringExtra("name");
			bindP.setRes(R.array.A156, patientId, bean.deviceId, Configs.getDoctorId(), Configs.getDoctorName()).start();
		}
	}

	@Override
	public void success(int id, Object obj) {
		if (id == bindP.getId()) {
			bean.patientId = patientId;
			bean.patientName = patientName;
			flush();
			XApp.showToast("绑定成功");
			// the equipment list reloads to show the new owner
			UiHandler.create(R.id.flush_equ).send();
		}
	}
}

/*
 * Loads one bound device's settings and turns them into two summary rows. init fills the header
 * from the intent's BindDevicesBean and starts getP, which names the device through deviceIndex()
 * and deviceNo() and answers in initValue. That callback keeps the bean in value and renders both
 * rows. A tap hands bd and value to the matching editor, and an action_flush message starts getP
 * again so the rows follow a save.
 */
package com.evmelor.doctor.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bean.BindDevicesBean;
import com.bean.DeviceSetBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;
import com.telbelix.userp.GetDeviceSetP;

/**
 * 参数配置 of a bound 24-hour blood-pressure device ("tag"): reads its settings (req_C084) and opens
 * PresureSetAct / PresureRemindAct with them; their saves send action_flush, which reloads.
 */
@ContentView(R.layout.act_device_config)
public class DeviceConfigAct extends BaseAct implements GetDeviceSetP.GetDeviceSetV {
	@ViewInject(R.id.deviceType)
	TextView deviceType;
	@ViewInject(R.id.deviceSerial)
	TextView deviceSerial;
	@ViewInject(R.id.bp24)
	TextView bp24;
	@ViewInject(R.id.bpRemind)
	TextView bpRemind;

	/**
	 * Set once in init. init and both GetDeviceSetV getters read it without a null check, so the
	 * "tag" extra must be present.
	 */
	BindDevicesBean bd;
	/**
	 * Null until the first initValue arrives, and onClick refuses to open an editor before then.
	 */
	DeviceSetBean value;
	GetDeviceSetP getP;

	@Override
	protected void init() {
		setTitle("参数配置");
		bd = (BindDevicesBean) getIntent().getSerializableExtra("tag");
		deviceType.setText(getString(R.string.deviceType, bd.deviceDesc));
		deviceSerial.setText(getString(R.string.deviceSerial, bd.deviceSerial));
		getP = new GetDeviceSetP(this);
		getP.start();
	}

	@Override
	public void initValue(DeviceSetBean temp) {
		value = temp;
		// Only the flag "1" counts as enabled; any other value, null included, shows 未开启.
		if ("1".equals(temp.bp24Flag)) {
			bp24.setText("动态血压:" + temp.startDateTime + " 至 " + temp.stopDateTime + ",每" + temp.interval + "分钟");
		} else {
			bp24.setText("动态血压:未开启");
		}
		if ("1".equals(temp.bpAlarmFlag)) {
			StringBuilder sb = new StringBuilder("测压提醒:");
			// Null or empty slots are skipped and the trailing space is trimmed, so alarms
			// "08:00", "", "20:00" give 测压提醒:08:00 20:00.
			for (String s : new String[] { temp.bpAlarm1, temp.bpAlarm2, temp.bpAlarm3 }) {
				if (s != null && !"".equals(s))
					sb.append(s).append(" ");
			}
			bpRemind.setText(sb.toString().trim());
		} else {
			bpRemind.setText("测压提醒:未开启");
		}
	}

	@OnClick({ R.id.bp24, R.id.bpRemind })
	public void onClick(View v) {
		if (value == null) {
			XApp.showToast("正在读取设备配置");
			return;
		}
		// bp24 opens PresureSetAct; any other clicked id, here only bpRemind, opens
		// PresureRemindAct.
		Intent i = new Intent(this, v.getId() == R.id.bp24 ? PresureSetAct.class : PresureRemindAct.class);
		i.putExtra("device", bd);
		i.putExtra("value", value);
		startActivity(i);
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		if (msg.what == R.id.action_flush) {
			getP.start();
		}
	}

	@Override
	public String deviceIndex() {
		return bd.deviceIndex;
	}

	@Override
	public String deviceNo() {
		return bd.deviceNo;
	}
}

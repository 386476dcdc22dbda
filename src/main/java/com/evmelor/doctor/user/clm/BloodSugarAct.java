package com.evmelor.doctor.user.clm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldeza.BleBodyInter;
import com.raldeza.BleListener;
import com.raldeza.BleManager;
import com.raldeza.BleStatus;
import com.raldeza.ScanResult;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads blood glucose, urine sugar, uric acid or cholesterol (the "title", one of t1) from the
 * meter: service fff0, the reading notified as text on ffe4. The reading is stored and uploaded
 * and its ReadBio screen opened; with "flag" false it goes back to the caller as "time" (meal
 * period) and "value", like WriteBio0Act.
 */
@ContentView(R.layout.act_blood_sugar)
public class BloodSugarAct extends BleBaseAct implements BleListener {

	public static String[] t1 = {"血糖", "尿糖", "尿酸", "胆固醇"};
	static final String[] TYPES = {"29", "30", "31", "32"};
	static final String[] UNITS = {"mmol/L", "mmol/L", "μmol/L", "mmol/L"};
	static final Class<?>[] READS = {ReadBio0Act.class, ReadBio1Act.class, ReadBio2Act.class, ReadBio3Act.class};
	static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	@ViewInject(R.id.value)
	TextView valueView;
	@ViewInject(R.id.period)
	Spinner period;

	BleManager mBleManager;
	int type;
	boolean flag;
	int what;
	volatile String devName;

	@Override
	protected void init() {
		super.init();
		for (int i = t1.length; --i >= 0; )
			if (t1[i].equals(mTitle))
				type = i;
		setTitle(t1[type]);
		flag = getIntent().getBooleanExtra("flag", true);
		what = UiHandler.generateViewId();
		period.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		mBleManager = BleManager.create();
		mBleManager.setBBI(BleBodyInter.createBio());
		// The coagulation meter shares the service: leave it to QlabsAct.
		mBleManager.setScanResult(new ScanResult() {
			@Override
			public boolean find(BluetoothDevice device) {
				if (device.getName().startsWith("qLabs"))
					return false;
				devName = device.getName();
				return true;
			}
		});
		mBleManager.setBleListener(this);
		mBleManager.init(this);
	}

	@OnClick(R.id.begin)
	public void onClick(View v) {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 110);
		} else if (animationView.getAnimation() == null) {
			startMeasure();
		}
	}

	private void startMeasure() {
		startAnimation();
		setStatus("扫描设备");
		mBleManager.startScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == RESULT_OK)
			startMeasure();
	}

	@Override
	public void onHandler(int status) {
		UiHandler.create(what).arg1(status).send();
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		if (msg.what != what)
			return;
		switch (msg.arg1) {
			case BleStatus.noDev:
				stopAnimation();
				setStatus("没找到设备");
				break;
			case BleStatus.conDeving:
				devId.setText(devName);
				setStatus("连接设备");
				break;
			case BleStatus.conDeved:
				setStatus("设备已连接");
				break;
			case BleStatus.notifyed:
				setStatus("请测量");
				break;
			case BleStatus.closed:
				stopAnimation();
				setStatus("设备已断开");
				break;
			case BleStatus.error:
				stopAnimation();
				setStatus("设备异常");
				break;
		}
	}

	@Override
	public void read(byte[] data) {
		final Matcher m = NUMBER.matcher(new String(data));
		if (m.find()) {
			final String value = m.group();
			final String dev = devName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(value, dev);
				}
			});
		}
	}

	/** Meal period of a glucose reading, coded as BioBean.getSugerTime reads it (3 is unused). */
	private int remarks() {
		int i = period.getSelectedItemPosition();
		return i >= 3 ? i + 1 : i;
	}

	private void show(String value, String dev) {
		valueView.setText(value + UNITS[type]);
		stopAnimation();
		setStatus("测量成功");
		if (!flag) {
			Intent intent = getIntent();
			intent.putExtra("time", remarks());
			intent.putExtra("value", value);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		BioBean bio = new BioBean();
		bio.setCheckType(TYPES[type]);
		bio.setVal(value);
		bio.setRemarks(type == 0 ? String.valueOf(remarks()) : null);
		bio.setTakeTime(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
		bio.setDeviceId(dev);
		bio.saveOrUpdate();
		XApp.showToast("保存成功");
		startActivity(new Intent(this, READS[type]).putExtra("value", bio));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBleManager.destory();
	}
}

/*
 * Runs a blood pressure measurement over Bluetooth and shows the latest stored reading. A
 * BleManager on its own HandlerThread reports state codes through onHandler(), which posts them to
 * handle() to update the status text and rotation, and raw data through onGetData(), which parses
 * the packet and passes it to to() on the UI thread. A successful reading is saved by doit() and
 * shown in BpResultAct, while xBaseP loads the stored readings that success() displays. If the
 * cached device is a newer model, onResume() hands off to BpxAct instead.
 */
package com.evmelor.doctor.user.clm;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.BpBean;
import com.ble.BleListener;
import com.ble.BleManager;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.ralvoro.Cache;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.ArrayList;

@ContentView(R.layout.act_bp)
public class BpAct extends BleBaseAct implements BleListener{

	/**
	 * Array order matters: success() writes time to index 0, systolic to 1, diastolic to 2 and
	 * heart rate to 3.
	 */
	@ViewInject(value = {R.id.time, R.id.shr, R.id.dia, R.id.rate}) TextView tv[] = new TextView[4];

	public static String getDevName() {return Cache.create().getString("BG",null);}
	/**
	 * Checks the cached device name under key "BG"; names starting with "P5" or "P1" count as the
	 * newer model, and a missing name counts as not new.
	 */
	public static boolean newBp() {
		String _s = getDevName();
		return _s != null && (_s.startsWith("P5") || _s.startsWith("P1"));
	}

	BleManager mBleManager;//负责蓝牙接入
	XBaseP<BpBean> xBaseP;//xbasep 负责数据处理

	@Override
	public float getInterpolation(float arg0) {
		return arg0;
	}

	/**初始化设备id显示*/
	private void initDevId(){
		if(mBleManager!=null) {
			String devName = mBleManager.getDevName();
			if(devName != null)
			{
				if(mBleManager.isDouble()) {
					// The device name has a prefix of two characters when isDouble() is true and
					// one character otherwise, and only the rest is shown; doit() trims the name
					// the same way.
					devName = devName.substring(2 );
				} else {
					devName = devName.substring(1 );
				}
				this.devId.setText(devName);
			}
		}
	}

	/**如果正在测压 返回按钮将阻断*/
	@Override
	public void finish() {
		// A running rotation means a measurement is in progress, so leaving the screen is refused
		// and a toast is shown.
		if(animationView.getAnimation() != null){
			XApp.showToast("正在测压！！！");
		}
		else {
			try {
				// Stops the Bluetooth thread's looper; any failure is ignored so the screen still
				// closes.
				mBleManager.getLooper().quit();
			} catch (Throwable e) {/* nop */}
			super.finish();
		}
	}

	@Override
	protected void init() {
		super.init();
		setTitle("血压");
		// The thread must be started before getLooper(), which waits until the looper exists.
		HandlerThread t = new HandlerThread("bp");
		t.start();
		mBleManager = new BleManager(t.getLooper()).init(false);
		mBleManager.setBleListener(this);

		// setArray(1) asks for a list result, which success() reads as an ArrayList of BpBean.
		xBaseP = new XBaseP<BpBean>(this).setClazz(BpBean.class).setArray(1).setCache().setRes(R.array.C072, Configs
				.getUserNo());
		xBaseP.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The finish() called here is the override above, so it is refused while a measurement
		// animation is running.
		if(newBp()) {
			startActivity(new Intent(this, BpxAct.class));
			finish();
			return;
		}

		initDevId();
	}

	/**这里以消息方式通知状态*/
	int what;
	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// arg1 carries the manager's state code: 0, 1, 101 and 102 start the rotation, while 2, 3,
		// 100 and 103 stop it, each with its own status text.
		if (what == msg.what) {
			switch (msg.arg1) {
				case 100://断开设备
					stopAnimation();
					setStatus("设备已断开");
					break;
				case 101://准备测量
					startAnimation();
					setStatus("准备测压");
					break;
				case 102://准备就绪
					startAnimation();
					setStatus("将要测压");
					break;
				case 103://测压失败
					stopAnimation();
					setStatus("测压失败");
					break;
				case 2://未找到设备
					stopAnimation();
					setStatus("没找到设备");
					break;
				case 1://找到设备
					startAnimation();
					setStatus("找到设备");
					break;
				case 0://正在扫描
					startAnimation();
					setStatus("扫描设备");
					break;
				case 3://连接超时
					stopAnimation();
					setStatus("连接设备超时");
					break;
			}
		} else if (msg.what == R.layout.act_bp) {
			xBaseP.start();
		}
	}

	@Override
	public void onHandler(int what) {
		// A fresh id is generated for every status, and the stored what is replaced each time.
		this.what = UiHandler.generateViewId();
		UiHandler.create(this.what).arg1( what).send();
	}

	/**
	 * A click on the device selector is handled first; any other click starts a measurement.
	 */
	@OnClick({2131296486, 2131297134})public void onClick(View v) {
		if(R.id.selectDev == v.getId()){
			if(mBleManager.isConnected()){
				XApp.showToast("蓝牙设备已连接不能切换设备");
			}
			else {
				startActivity(new Intent(this, ChangeEquAct.class));
			}
			return;
		}
		// Without a saved device the user is sent to pick one.
		if(TextUtils.isEmpty(mBleManager.getDevName())) {
			startActivity(new Intent(this, ChangeEquAct.class));
			XApp.showToast("您还没有添加血压常用设备,请添加");
			return;
		}

		// The enable request uses code 110, and onActivityResult() starts a scan when it succeeds.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 110);
			return;
		}
		// Nothing happens while a measurement is running; otherwise a connected device is sent a
		// command, and a disconnected one is scanned for first.
		if (animationView.getAnimation() == null)
			if (mBleManager.isConnected())
				mBleManager.sendCmd();
			else
				mBleManager.scannDev();
	}

	/**2.0 获取到的编码数组转字符串截取*/
	@Override
	public void onGetData(byte[]chars) {
		String str = new String(chars);
		if(str.startsWith("+SLA:")){
			str = str.substring(5);//+SLA:
			String[]ss = str.split("\\^");
			final int[]data = new int[ss.length - 1];
			// The last piece is left out of data. For example, "+SLA:3^120^80^70^X" splits into 5
			// pieces and gives data {3, 120, 80, 70}.
			for (int i = ss.length - 1;--i >=0;) {
				data[i] = FormatUtils.toInteger(ss[i], 0);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					to(data);
				}
			});
		}
	}

	/**2.0 解析血压数据*/
	protected void to(final int[] data) {
		// data[0] is the packet state: 2 or 4 means measuring, 3 or 5 means a finished result, and
		// 6 with data[1] equal to 1 ends the session.
		if (data[0] == 2 || data[0] == 4) {
			startAnimation();
			setStatus("测压中");
		}else if (data[0] == 3 || data[0] == 5) {
			// A systolic value of zero is taken as a failed measurement.
			boolean isSuccess = data[1] != 0;
			if(isSuccess){
				// A systolic above 170 or a diastolic below 50 needs confirmation before saving;
				// for example, 180/90 shows the dialog, while 120/80 is saved at once.
				if(data[1] > 170 || data[2] < 50) {
					new PromptDialog.Builder(this)
							.setViewStyle(3)
							.setTitle("确定录入该数据吗?")
							.setButton1("确定", new PromptDialog.OnClickListener() {
								@Override
								public void onClick(Dialog dialog, int which) {
									dialog.dismiss();
									doit(data);
									Toast.makeText(BpAct.this,"请电话联系医生处理此血压！",Toast.LENGTH_LONG).show();
								}
							})
							.setButton2("取消", new PromptDialog.OnClickListener() {
								@Override
								public void onClick(Dialog dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
					
				}else{
					doit(data);
				}
			}
			// The status is updated right away, without waiting for the dialog's answer.
			stopAnimation();
			setStatus(isSuccess ? "测压成功" : "测压失败");
		}else if (data[0] == 6 && data[1] == 1) {
			stopAnimation();
			setStatus("开始测压");
			if(mBleManager!=null){
				// The Bluetooth connection is closed once the device reports the end state.
				mBleManager.close();
			}
		}
	}

	/**处理 并存盘 */
	private void doit(int[] data) {
		BpBean bean = new BpBean();
		bean.setUserNo(Configs.getUserNo());
		bean.setDt(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
		String devName = mBleManager.getDevName();
		// Uses the same prefix trimming as initDevId(), so the stored device name matches the one
		// shown on screen.
		if(mBleManager.isDouble()){
			devName = devName.substring(2);
		} else {
			devName = devName.substring(1);
		}
		bean.setDev(devName);
		bean.setShr(String.valueOf(data[1]));
		bean.setDia(String.valueOf(data[2]));
		bean.setHr(String.valueOf(data[3]));
		// The record is stored locally before the result screen opens with the same bean.
		bean.saveOrUpdate();
		Intent intent = new Intent(this,BpResultAct.class);
		intent.putExtra("value",bean);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBleManager!=null){
			mBleManager.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan starts only if Bluetooth was actually enabled and no measurement is running.
		if(requestCode == 110 && resultCode == RESULT_OK)
			if (animationView.getAnimation() == null)
				mBleManager.scannDev();
	}

	@Override
	public void success(int requestId, Object result) {
		super.success(requestId, result);
		// Only the first entry is shown; an empty list leaves the fields as they are.
		ArrayList<BpBean> t = (ArrayList<BpBean>) result;
		if(!t.isEmpty()){
			BpBean bean = t.get(0);
			tv[0].setText(bean.getDt());
			tv[2].setText(bean.getDia());
			tv[1].setText(bean.getShr());
			tv[3].setText(bean.getHr());
		}
	}
}

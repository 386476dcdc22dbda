/*
 * Sends WiFi credentials to a device over the network. send checks that a network was picked and
 * marks the screen busy. It then either joins the device's own access point through ConWifi, whose
 * connect callback calls sendCmd, or calls sendCmd at once. sendCmd runs SendCmd on Task.EXECUTOR,
 * and its finish callback, like a failed join, reports the outcome on the UI thread.
 */
package com.evmelor.doctor.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.device.net.ConWifi;
import com.evmelor.doctor.device.net.SendCmd;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 网络配置 of a WiFi device (serial in "tag"): the network picked in WifiListAct and its password are
 * sent over TCP to the device's set-up gateway (SendCmd), joining the device's own network first
 * when it is in range. The system properties device.host / device.port override the gateway address.
 */
@ContentView(R.layout.act_net_setting)
public class NetSettingAct extends BaseAct implements ConWifi.Con, SendCmd.Send {
	/**
	 * Default gateway port, used unless the device.port system property is set.
	 */
	static final int DEVICE_PORT = 8080;

	@ViewInject(R.id.deviceSerial)
	TextView deviceSerial;
	@ViewInject(R.id.ssid)
	TextView ssid;
	@ViewInject(R.id.pwd)
	EditText pwd;
	@ViewInject(R.id.result)
	TextView result;

	/**
	 * Shown in the header and matched against scan SSIDs in deviceAp; a null serial disables that
	 * match.
	 */
	String serial;
	ConWifi conWifi;

	@Override
	protected void init() {
		setTitle("网络配置");
		serial = getIntent().getStringExtra("tag");
		deviceSerial.setText(getString(R.string.deviceSerial, serial));
		conWifi = new ConWifi(this).init().setCon(this);
	}

	@OnClick(R.id.ssid)
	public void toWifiList(View v) {
		startActivityForResult(new Intent(this, WifiListAct.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			ssid.setText(data.getStringExtra("tag"));
		}
	}

	@OnClick(R.id.send)
	public void send(View v) {
		if (TextUtils.isEmpty(ssid.getText())) {
			XApp.showToast("请选择WIFI");
			return;
		}
		begin(0);
		result.setText("正在配置...");
		ScanResult ap = deviceAp();
		WifiInfo info = conWifi.getmWifiManager().getConnectionInfo();
		// WifiInfo.getSSID wraps a UTF-8 name in double quotes, so the scan SSID is quoted before
		// comparing. If the phone is already on the device's network, or that network was not
		// seen, control goes straight to sendCmd.
		if (ap != null && (info == null || !("\"" + ap.SSID + "\"").equals(info.getSSID()))) {
			// the device's own network is open; connect(true) follows once joined
			conWifi.connect(ap, "");
		} else {
			sendCmd();
		}
	}

	/**
	 * Returns the first scan result whose SSID contains the serial, or null.
	 */
	ScanResult deviceAp() {
		if (serial != null && conWifi.getmWifiManager().getScanResults() != null) {
			for (ScanResult r : conWifi.getmWifiManager().getScanResults()) {
				if (r.SSID != null && r.SSID.contains(serial))
					return r;
			}
		}
		return null;
	}

	void sendCmd() {
		String host = System.getProperty("device.host");
		if (host == null)
			host = SendCmd.getGatewayIP(conWifi.getmWifiManager());
		// Integer.getInteger reads a system property and falls back to DEVICE_PORT when it is
		// unset or not a number.
		SendCmd cmd = new SendCmd(host, Integer.getInteger("device.port", DEVICE_PORT));
		cmd.setmDefautlApSsid(ssid.getText().toString());
		cmd.setmDefaultApPwd(pwd.getText().toString());
		cmd.setmSend(this);
		Task.EXECUTOR.execute(cmd);
	}

	@Override
	public void connect(boolean isCon) {
		// A failed join ends as a failed configuration, with nothing sent.
		if (isCon)
			sendCmd();
		else
			finish(false);
	}

	@Override
	public void finish(final boolean isSuccess) {
		// SendCmd reports from its executor thread, so the views are touched inside runOnUiThread.
		// end(0) closes the begin(0) from send.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				end(0);
				result.setText(isSuccess ? "配置成功" : "配置失败,请确认设备处于配网状态");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		conWifi.onDestory();
	}
}

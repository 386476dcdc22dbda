/*
 * Opens the scanner straight away from init, and again each time the scan button is pressed. A
 * scanned code fills the serial field, which can also be typed by hand. Bind sends C088 with the
 * current user's number and that serial, and a successful reply closes the screen.
 */
package com.evmelor.doctor.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;
import com.telbelix.XBaseP;
import com.user.zbar.scan.ScanCaptureAct;

/**
 * 扫描添加: scans a device's code ("serial" or "serial\nbindNo") and binds the device to the current
 * patient (req_C088).
 */
@ContentView(R.layout.act_admea_device)
public class AdmeaDeviceAct extends BaseAct {
	@ViewInject(R.id.userName)
	TextView userName;
	@ViewInject(R.id.deviceSerial)
	EditText deviceSerial;

	XBaseP<Object> bindP;

	@Override
	protected void init() {
		setTitle("扫描添加");
		bindP = new XBaseP<Object>(this).setShow();
		// Without a current user, the name field keeps its layout text.
		if (Configs.getUser() != null)
			userName.setText(Configs.getUser().patientName);
		scan(null);
	}

	@OnClick(R.id.scan)
	public void scan(View v) {
		// onActivityResult checks this same request code 100.
		startActivityForResult(new Intent(this, ScanCaptureAct.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			// Only the first line is kept, so "A123\n77" gives "A123"; a code without a newline is
			// used whole after trimming.
			if (!TextUtils.isEmpty(result))
				deviceSerial.setText(result.split("\n")[0].trim());
		}
	}

	@OnClick(R.id.bind)
	public void bind(View v) {
		String serial = deviceSerial.getText().toString().trim();
		// The serial is trimmed first, so a field holding only spaces counts as empty.
		if (TextUtils.isEmpty(serial)) {
			XApp.showToast("请扫描或输入设备序列号");
			return;
		}
		bindP.setRes(R.array.req_C088, Configs.getUserNo(), serial).start();
	}

	@Override
	public void success(int id, Object obj) {
		// A reply to bindP counts as success: the toast shows and the screen closes.
		if (id == bindP.getId()) {
			XApp.showToast("绑定成功");
			finish();
		}
	}
}

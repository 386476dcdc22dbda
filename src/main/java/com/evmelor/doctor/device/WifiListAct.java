/*
 * Lists the nearby Wi-Fi networks found by a ScanWifi scan and returns the SSID the user picks, or
 * one typed into a dialog, as the "tag" result. init starts the scan along with a 10-second
 * timeout message, keyed by the layout id, on UiHandler. Whichever comes first, the scan callback
 * to or the timeout through handle, fills the list and shows the empty view. onDestroy stops the
 * scanner and cancels the pending timeout.
 */
package com.evmelor.doctor.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.device.net.ScanWifi;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.List;

@ContentView(R.layout.act_wifi_list)
public class WifiListAct extends BaseAct implements XAdapter.XFactory<ScanResult>, AdapterView.OnItemClickListener, ScanWifi.Scan {

	@ViewInject(android.R.id.list)
	ListView mListView;

	/**
	 * Attached as the empty view only in to, so the empty state stays hidden while the scan is
	 * still running.
	 */
	@ViewInject(android.R.id.empty)
	ListView mEmpty;

	XAdapter<ScanResult> adapter;
	ScanWifi scanWifi;

	@Override
	protected void init() {
		adapter = new XAdapter<ScanResult>(this, R.layout.item_textview_default, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		scanWifi = new ScanWifi(this);
		scanWifi.init().setScan(this);
		// Uses the layout id as the message code; handle turns that message into an empty result
		// if the scan has not answered within 10 seconds.
		UiHandler.create(R.layout.act_wifi_list).sendDelayed(10 * 1000L);
		scanWifi.scan();
		begin(0);
	}

	@OnClick(R.id.textView)
	public void onClick (View view) {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入WIFI账号")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						// Blank input shows a toast and does not return a result.
						if (TextUtils.isEmpty(input)) {
							XApp.showToast("请输入WIFI账号");
						} else {
							Intent data = new Intent();
							data.putExtra("tag", input);
							setResult(RESULT_OK, data);
							finish();
							dialog.cancel();
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scanner and removes the timeout so neither calls back into a finished screen.
		scanWifi.onDestory();
		UiHandler.remove(R.layout.act_wifi_list);
	}

	@Override
	public XAdapter.XHolder<ScanResult> getTag(View view) {
		return new XAdapter.XHolder<ScanResult>() {

			@ViewInject(android.R.id.text1)
			TextView text1;

			@Override
			public void init(ScanResult data, int p) {
				text1.setText(data.SSID);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = adapter.getItem(position).SSID;
		Intent data = new Intent();
		data.putExtra("tag", item);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void to(List<ScanResult> results) {
		// Cancels the timeout so a finished scan is not followed by a second, empty call from
		// handle.
		UiHandler.remove(R.layout.act_wifi_list);
		if (results != null) {
			adapter.clear();
			// Adds results from last to first, skipping networks with an empty SSID such as hidden
			// ones.
			for (int i = results.size(); --i >= 0;) {
				if (!TextUtils.isEmpty(results.get(i).SSID)) {
					adapter.add(results.get(i));
				}
			}
			adapter.notifyDataSetChanged();
		}
		// The empty view is set only now, so "no networks" appears only after the scan finishes or
		// times out.
		mListView.setEmptyView(mEmpty);
		end(0);
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// scan timeout: show the empty state
		if (msg.what == R.layout.act_wifi_list)
			to(null);
	}

}

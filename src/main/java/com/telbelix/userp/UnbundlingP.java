/*
 * Unbinds one device, taking its rid from the view's BindDevicesBean. start shows progress and
 * sends the request. handle stops progress, then on success calls flush and shows a toast; any
 * failure shows a fixed toast and ignores the server's message.
 */
package com.telbelix.userp;

import android.os.Message;

import com.bean.BindDevicesBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class UnbundlingP extends BaseP<UnbundlingP.UnbundlingV> {

	public interface UnbundlingV extends BaseV {
		BindDevicesBean getValue();
		void startP();
		void stopP();
		void flush();

	}

	public UnbundlingP(UnbundlingV ab) {
		super(ab);
	}

	int what_unbind;

	@Override
	public void handle(Message msg) {
		if (msg.what == what_unbind) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.flush();
				XApp.showToast("解绑成功");
			}else {
				XApp.showToast("解绑设备失败");
			}
		}
	}

	@Override
	public void start(Object... params) {
		// getValue must not return null, because its rid is read before the request is sent.
		BindDevicesBean temp = mBaseV.getValue();
		mBaseV.startP();
		what_unbind = Task.create().setRes(R.array.req_C089,temp.rid).start();
	}
}

/*
 * Uploads a PositionBean from the view as the safe island of the view's device. start shows
 * progress before sending. handle stops progress on any matching reply, then calls toBack on
 * success or toasts the error text and leaves the view open.
 */
package com.telbelix.userp;

import android.os.Message;

import com.bean.PositionBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class SetSafeIslandP extends BaseP<SetSafeIslandP.SetSafeIslandV> {
	public interface SetSafeIslandV extends BaseV {
		PositionBean getValue();
		void stopP();
		void startP();
		String getDeviceNo();
		void toBack();
	}
	public SetSafeIslandP(SetSafeIslandV ab) {
		super(ab);
	}
	int upWhat;
	@Override
	public void handle(Message msg) {
		if (msg.what == upWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.toBack();
			}else{
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
		mBaseV.startP();
		upWhat = Task.create()
				.setRes(R.array.req_C009, mBaseV.getDeviceNo())
				.setArgs(mBaseV.getValue())
				.start();
	}
}

/*
 * Sends edited device settings to the server and reports the result to the view. start reads the
 * settings bean and the device number and index from the view, shows progress and stores the
 * request id; handle matches that id, stops progress, then calls success on arg1 0 or toasts the
 * error text.
 */
package com.telbelix.userp;

import android.os.Message;

import com.bean.DeviceSetBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class AddDeviceSetP extends BaseP<AddDeviceSetP.AddDeviceSetV> {
	/**
	 * Request id from the last start; handle ignores any message whose what differs.
	 */
	int updateWhat;

	public interface AddDeviceSetV extends BaseV {
		DeviceSetBean getValue();
		String deviceIndex();
		String deviceNo();
		void success();
		void startP();
		void stopP();
	}
	public AddDeviceSetP(AddDeviceSetV ab) {
		super(ab);
	}
	@Override
	public void handle(Message msg) {
		if (msg.what == updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.success();
				XApp.showToast("成功");
			}else{
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
		System.out.println("+++"+mBaseV);
		// When there is nothing to send, the method returns before startP, so no stopP is owed.
		if("".equals(mBaseV.getValue())||mBaseV.getValue()==null){
			XApp.showToast("没有修改的数据");
			return;
		}
		mBaseV.startP();
		updateWhat = Task.create()
			.setArgs(mBaseV.getValue())
			.setRes(R.array.req_C085,mBaseV.deviceNo(),mBaseV.deviceIndex())
			.start();
	}
}

/*
 * Loads the current settings of one device, identified by the view's device number and index, as a
 * DeviceSetBean. handle passes the bean to initValue only when the id matches and obj is a
 * DeviceSetBean; a failed reply is dropped without notifying the view.
 */
package com.telbelix.userp;

import android.os.Message;

import com.bean.DeviceSetBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.net.Task;

public class GetDeviceSetP extends BaseP<GetDeviceSetP.GetDeviceSetV> {
	int get;

	public interface GetDeviceSetV extends BaseV {
		void initValue(DeviceSetBean temp);
		String deviceIndex();
		String deviceNo();
	}
	public GetDeviceSetP(GetDeviceSetV ab) {
		super(ab);
	}
	@Override
	public void handle(Message msg) {
		if (msg.what == get && (msg.obj instanceof DeviceSetBean)) {
			DeviceSetBean temp = (DeviceSetBean) msg.obj;
			if(temp != null){
				mBaseV.initValue(temp);
			}
		}
	}

	@Override
	public void start(Object... params) {
		get = Task.create()
				.setRes(R.array.req_C084, mBaseV.deviceNo(), mBaseV.deviceIndex())
				.setClazz(DeviceSetBean.class)
				.start();
	}
}

/*
 * Loads the devices bound to the current user and hands them to the view. start sends a request
 * keyed by Configs.getUserNo for an array of BindDevicesBean. handle matches its id and calls end
 * in both outcomes, then passes the list to initValue on arg1 0 or toasts the error text.
 */
package com.telbelix.userp;

import android.os.Message;

import com.Configs;
import com.bean.BindDevicesBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindP extends BaseP<DeviceBindP.DeviceBindV> {

	public interface DeviceBindV extends BaseV {
		void initValue(List<BindDevicesBean> temp);
		void end();
	}
	public DeviceBindP(DeviceBindV ab) {
		super(ab);
	}

	int getDeviceWhat;
	/**
	 * Holds the last list loaded successfully; each successful reply replaces it.
	 */
	ArrayList<BindDevicesBean> list;
	@Override
	public void handle(Message msg) {
		if(msg.what == getDeviceWhat){
			mBaseV.end();
			if(msg.arg1 == 0){
				list = (ArrayList<BindDevicesBean>) msg.obj;				
				mBaseV.initValue(list);
			}else{
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
		getDeviceWhat = Task.create()
				.setRes(R.array.req_C087, Configs.getUserNo())
				.setClazz(BindDevicesBean.class)
				.setArray()
				.start();
	}
}

/*
 * Sends a safe-island flag value for one device and tells the view the outcome. start reads the
 * flag and the device number from the view. handle matches the request id, then calls success and
 * shows a toast on arg1 0, or calls fail and toasts the returned error text.
 */
package com.telbelix.userp;

import android.os.Message;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class SetSafeIslandFlagP extends BaseP<SetSafeIslandFlagP.SetSafeIslandFlagV> {
	public SetSafeIslandFlagP(SetSafeIslandFlagV sf) {
		super(sf);
	}
	public interface SetSafeIslandFlagV extends BaseV{
		String getDeviceNo();
		String getSetSafeIslandFlag();
		void fail();
		void success();
	}
	private int what_bind;
	@Override
	public void handle(Message msg) {
		if(what_bind == msg.what){
			if(msg.arg1 == 0){
				mBaseV.success();
				XApp.showToast("设置成功");
				
			}else{
				mBaseV.fail();
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
		what_bind = Task.create()
				.setRes(R.array.req_C008, mBaseV.getSetSafeIslandFlag(), mBaseV.getDeviceNo())
				.start();
	}
}

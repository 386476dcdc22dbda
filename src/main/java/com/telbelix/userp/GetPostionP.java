/*
 * Requests the position of the view's device and shows it. start calls begin before sending so the
 * view can show progress. handle calls end on every matching reply, then passes the PositionBean
 * to initValue on arg1 0 or toasts the error text.
 */
package com.telbelix.userp;

import android.os.Message;

import com.bean.PositionBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class GetPostionP extends BaseP<GetPostionP.GetPostionV> {

	public GetPostionP(GetPostionV ef) {
		super(ef);

	}

	private int what_C032;

	public interface GetPostionV extends BaseV {
		void initValue(PositionBean positionBean);

		void begin();

		void end();
		String getDeviceNo();
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == what_C032) {
			mBaseV.end();
			
			if (msg.arg1 == 0) {
				// The cast relies on a successful reply carrying the PositionBean requested
				// through setClazz.
				PositionBean positionBean = (PositionBean) msg.obj;

				mBaseV.initValue(positionBean);
			}else{
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
		mBaseV.begin();
		
		what_C032 = Task.create().setClazz(PositionBean.class)
				.setRes(R.array.req_C007, mBaseV.getDeviceNo()).start();

	}

}

/*
 * Loads the detail of one signed protocol. start shows progress and requests it by the view's
 * signed number, asking for a ProtocolDetialBean. handle takes the matching reply, hides progress,
 * then passes the bean to success or shows the error text.
 */
package com.telbelix.signed;

import android.os.Message;

import com.bean.ProtocolDetialBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class GetProtocolDetialP extends BaseP<GetProtocolDetialP.GetProtocolDetialV> {

	public GetProtocolDetialP(GetProtocolDetialV v) {
		super(v);
	}

	ProtocolDetialBean result;
	int updateWhat;
	@Override
	public void handle(Message message) {
		if (message.what == updateWhat) {
			mBaseV.stopP();
			if (message.arg1 == 0) {
				// The request named ProtocolDetialBean as its class, so on success obj is cast to
				// that type.
				result=(ProtocolDetialBean)message.obj;
				mBaseV.success(id, result);
			} else {
				XApp.showToast(message.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... os) {
		mBaseV.startP();
		updateWhat=Task.create().setRes(R.array.A106, mBaseV.getSignedNo()).setClazz(ProtocolDetialBean.class).start();
	}

	public interface GetProtocolDetialV extends BaseV {

		public String getSignedNo();
		public void startP();
		public void stopP();
	}
}

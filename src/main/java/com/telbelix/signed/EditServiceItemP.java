/*
 * Saves an edited service item. start shows progress and sends the view's EditServiceBean. handle
 * takes the reply whose what matches updateWhat, hides progress, then either finishes the view or
 * shows the error text.
 */
package com.telbelix.signed;

import android.os.Message;

import com.bean.DoctorInfo;
import com.bean.EditServiceBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class EditServiceItemP extends BaseP<EditServiceItemP.EditServiceItemV>{

	DoctorInfo doc;
	public EditServiceItemP(EditServiceItemV v){
		super(v);
	}

	/**
	 * Holds the value returned by the last start(), so handle acts only on that request's reply.
	 */
	int updateWhat;
	@Override
	public void handle(Message msg){
		if(msg.what==updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.finish();
			} else {
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params) {
        mBaseV.startP();
		EditServiceBean value = mBaseV.getEditValue();
		updateWhat=Task.create().setRes(R.array.A111,value).start();
	}

	public interface EditServiceItemV extends BaseV {

		public void finish();
		public EditServiceBean getEditValue();
		public void startP();
		public void stopP();
	}
}

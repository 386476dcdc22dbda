/*
 * Deletes one service record. start reads the record from the view, shows progress, sends its
 * contract service, organisation, office and doctor ids, and passes the request id to begin.
 * handle takes only the reply with that id, calls end and stopP, then moves on or shows the error
 * text.
 */
package com.telbelix.signed;

import android.os.Message;

import com.bean.ServiceRecord;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 删除服务记录
 */
public class DeleteServiceItemP extends BaseP<DeleteServiceItemP.DeleteSerciceItemV>{

	public DeleteServiceItemP(DeleteSerciceItemV v) {
		super(v);
	}

	@Override
	public void handle(Message msg) {
		if(msg.what==id){
			mBaseV.end(id);
			mBaseV.stopP();
			// arg1 of 0 marks success; any other value leaves a message in obj for the toast.
			if (msg.arg1 == 0) {
				mBaseV.toNext();
			} else {
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... params){
		ServiceRecord sr = mBaseV.getValue();
		mBaseV.startP();
		id = Task.create().setRes(R.array.A112,sr.contractServiceId,sr.operatingOrgId,sr.operatingOfficeId,
				sr.operatingDoctorId).start();
		mBaseV.begin(id);
	}

	public interface DeleteSerciceItemV extends BaseV {

		public void startP();
		public void stopP();
		public void toNext();
		public ServiceRecord getValue();
	}
}

/*
 * Sends a social security record status with a member name for one contract service and its
 * organisation, office and doctor. start shows progress and sends the values from os. handle takes
 * the matching reply, hides progress, then passes the reply text to success or shows the error
 * text.
 */
package com.telbelix.signed;

import android.os.Message;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class SocialRecordP extends BaseP<SocialRecordP.SocialRecordV>{

	public SocialRecordP(SocialRecordV v) {
		super(v);
	}

	int updateWhat;
	@Override
	public void handle(Message msg) {

		if(msg.what==updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.success(id, msg.obj.toString());
			} else {
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	@Override
	public void start(Object... os){
		mBaseV.startP();
		// os must hold six values in this order: contract service id, organisation id, office id,
		// doctor id, record status and member name.
		String contractServiceId=Utils.valueOf(os[0]);
		String operatingOrgId=Utils.valueOf(os[1]);
		String operatingOfficeId=Utils.valueOf(os[2]);
		String operatingDoctorId=Utils.valueOf(os[3]);
		String socSecRecdStatus=Utils.valueOf(os[4]);
		String memberName=Utils.valueOf(os[5]);
		updateWhat=Task.create().setRes(R.array.A119,contractServiceId,operatingOrgId,
				operatingOfficeId,operatingDoctorId,socSecRecdStatus,memberName).start();
	}

	public interface SocialRecordV extends BaseV {

		public void startP();
		public void stopP();
	}
}

/*
 * Lists patients for signing, page by page, for the current team by tag and type, with the doctor
 * id and team name added as named parameters. start restarts the list when asked or when the tag
 * changes. handle appends each page to result and passes the whole list to success.
 */
package com.telbelix.signed;

import android.os.Message;

import com.Configs;
import com.bean.SignPatientBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class SignPatientP extends BaseP<SignPatientP.SignPatientV> {

	String tag;
	String type;
	ArrayList<SignPatientBean> result = new ArrayList<>();

	public SignPatientP(SignPatientV v) {
		super(v);
		id= UiHandler.generateViewId();
	}

	@Override
	public void start(Object... os) {
		String tag_ = Utils.valueOf(os[0]);
		String type_ = Utils.valueOf(os[1]);
		// There is no in-flight check: each call sends a request, and since id is overwritten,
		// only the reply to the latest one is handled.
		if ((Boolean) os[2]||!Utils.equ(tag, tag_)) {
			mBaseV.initMore();
			tag = tag_;
			result.clear();
		}

		id=Task.create().setRes(R.array.A101, Configs.getTeamNo(), tag_,type_, result.size(), 20).put("doctorId", Configs.getDoctorId())
				.put("doctorTeamName", Configs.getTeamName())
				.setClazz(SignPatientBean.class).setArray().start();
	}

	@Override
	public void handle(Message msg) {
		if(msg.what==id) {
			if (msg.arg1 == 0) {
				ArrayList<SignPatientBean> result_ = (ArrayList<SignPatientBean>) msg.obj;
				result.addAll(result_);
				if (result_.size() < 20) {
					mBaseV.endMore();
				}
			} else {
				XApp.showToast(msg.obj.toString());
			}
			// success is called after a failure too, with the list as it stood before the request.
			mBaseV.success(id, result);
		}
	}


	public interface SignPatientV extends BaseV {

		public void initMore();
		public void endMore();
	}
}

/*
 * Searches signed patients page by page, by a search tag or, when there is no usable tag, across
 * the current hospital. start chooses the request and its offset. handle appends each page of up
 * to 20 users to result and passes the whole list to success.
 */
package com.telbelix.signed;

import android.os.Message;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class GetSignedPatientP extends BaseP<GetSignedPatientP.GetSignedPatientV> {

	public GetSignedPatientP(GetSignedPatientV v) {
		super(v);
		// Gives id a value before the first request is sent.
		id=UiHandler.generateViewId();
	}

	String tag;
	String type;
	ArrayList<User> result = new ArrayList<>();
	boolean isRunning=false;

	@Override
	public void start(Object... os) {
		String tag_ = Utils.valueOf(os[0]);
		// A tag shorter than two characters, such as "a", counts as empty and leads to the
		// hospital-wide request below.
		if (tag_.length() < 2)
			tag_ = "";

		if (Utils.equ(tag, tag_) && isRunning)
			return;
		isRunning=true;

		if ((Boolean) os[1]) {
			mBaseV.initMore();
			result.clear();
		}
		// tag is stored whether or not the list was reset, so the duplicate check compares with
		// the last tag sent.
		tag = tag_;
		Task task = Task.create();
		if (tag_.length() < 2) {
			task.setRes(R.array.A020, Configs.getHospitalId(),null,null,
					result.size(), 20);
		} else {
			task.setRes(R.array.A107,tag_, result.size(), 20);
		}
		id = task.setClazz(User.class).setArray().start();
	}

	@Override
	public void handle(Message msg) {
		if(msg.what==id) {
			isRunning=false;
			if (msg.arg1 == 0) {
				ArrayList<User> result_ = (ArrayList<User>) msg.obj;
				result.addAll(result_);
				if (result_.size() < 20) {
					mBaseV.endMore();
				}
			} else {
				XApp.showToast(msg.obj.toString());
			}

			mBaseV.success(id, result);
		}
	}

	public interface GetSignedPatientV extends BaseV {
		public void initMore();
		public void endMore();
	}
}

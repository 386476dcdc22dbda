/*
 * Supplies the patient list to the view from the Configs cache, refreshed by AllUserRun, and from
 * a cached request for the first 50 rows. Unless setHome was called, start shows any cached list
 * and starts AllUserRun; it sends the request in every case. handle re-reads Configs on all_user,
 * restarts the run on flush_user, and sorts a successful reply before passing it on.
 */
package com.telbelix.userp;

import android.os.Message;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.calnetia.AllUserRun;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;
import java.util.Collections;

public class UserP extends BaseP<BaseV> {
	int what;
	public UserP(BaseV ab) {
		super(ab);
		id=UiHandler.generateViewId();
	}
	public final int SIZE = 50;

	boolean isHome=false;
	/**
	 * Returns this so the call can be chained after construction; it turns off the Configs path in
	 * start.
	 */
	public UserP setHome(){
		isHome=true;
		return this;
	}
	@Override
	public void start(Object... params) {
		if (!isHome) {
			ArrayList<User> temp = Configs.getUsers();
			if (temp == null || temp.isEmpty()) {
				AllUserRun.create().start();
			}else{
				AllUserRun.create().start();
				mBaseV.success(id, temp);
			}
		}
		what = Task.create().setRes(R.array.A020, Configs.getHospitalId(), null, null, 0, SIZE).setClazz(User.class).setArray().setCache().start();
	}

	@Override
	public void handle(Message msg) {
		if (R.id.all_user == msg.what) {
			ArrayList<User> temp = Configs.getUsers();
			if (temp != null) {
				mBaseV.success(id, temp);
			}
		} else if (R.id.flush_user == msg.what) {
			AllUserRun.create().start();
		}else if (msg.what == what && msg.arg1 == 0) {
			ArrayList<User> temp = (ArrayList<User>) msg.obj;
			// Sorts in place by User's natural ordering, so User must be Comparable.
			Collections.sort(temp);
			mBaseV.success(id, temp);
		}
	}
}

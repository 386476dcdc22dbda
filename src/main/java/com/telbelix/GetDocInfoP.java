/*
 * Fetches the doctor's info as a cached DoctorInfo request and fetches again when a change_photo
 * message arrives. On success it copies a non-empty headPhoto into the LoginDB row whose userName
 * matches the cached loginId.
 */
package com.telbelix;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.DoctorInfo;
import com.bean.LoginDB;
import com.evmelor.doctor.R;
import com.ralvoro.Cache;
import com.ralvoro.LogUtils;

public class GetDocInfoP extends XBaseP<DoctorInfo> {

	public GetDocInfoP(BaseV v) {
		super(v);
	}

	@Override
	public void start(Object... args) {
		// The configuration is applied again on every start, so each request carries the current
		// Configs.getDoctorId().
		setClazz(DoctorInfo.class).setRes(R.array.A015, Configs.getDoctorId())
				.setCache();
		super.start(args);
	}

	@Override
	public void handle(Message msg) {
		super.handle(msg);
		// super.handle has already processed messages for this request's id; a change_photo
		// message starts a fresh fetch through the same task.
		if (msg.what == R.id.change_photo) {
			start();
		}
	}

	@Override
	protected void onSuccess(Object obj) {
		super.onSuccess(obj);
		DoctorInfo d = (DoctorInfo) obj;
		if (d != null && !TextUtils.isEmpty(d.headPhoto)) {
			Cache cache = Cache.create();
			String ID = cache.get("loginId");
			LogUtils.d("LoginAct", ID + " == loginId");
			// Nothing is stored when no loginId is cached or when no LoginDB row has that
			// userName.
			if (ID != null) {
				LoginDB mLoginDB = LoginDB.getObject(LoginDB.class,
						"userName = ?", ID);
				if (mLoginDB != null) {
					LogUtils.d("LoginAct", d.headPhoto + " == headPhoto");
					mLoginDB.setUrl(d.headPhoto);
					mLoginDB.saveOrUpdate();
				}

			}
		}
	}

}

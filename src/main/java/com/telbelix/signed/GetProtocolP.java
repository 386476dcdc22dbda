/*
 * Loads the team's signed protocols page by page, filtered by doctor, member name, status, social
 * security record status and a signed date range. start drops a call whose filters match while a
 * request is still out and otherwise asks for 20 more from the current list size. handle appends
 * each page to result and passes the whole list to success.
 */
package com.telbelix.signed;

import android.os.Message;

import com.Configs;
import com.bean.Protocol;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class GetProtocolP extends BaseP<GetProtocolP.GetProtocolV> {

	public GetProtocolP(GetProtocolV v) {
		super(v);
	}

	/**
	 * Set by start and cleared by handle, so a repeat call with the same filters waits for the
	 * pending reply.
	 */
	boolean isRunning = false;
	ArrayList<Protocol> result = new ArrayList<>();
	public String doctorId;
	public String memberName;
	public String status;
	public String  socSecRecdStatus;
	public String  startSignedDate;
	public String  endSignedDate;

	@Override
	public void start(Object... os) {
		String doctorId_ = Utils.valueOf(os[0]);
		String memberName_ = Utils.valueOf(os[1]);
		String status_ = Utils.valueOf(os[2]);
		String socSecRecdStatus_ = Utils.valueOf(os[3]);
		String startSignedDate_ = Utils.valueOf(os[4]);
		String endSignedDate_ = Utils.valueOf(os[5]);
		// os must hold seven values, and the seventh must be a non-null Boolean; true resets the
		// more-loading state, stores the new filters and empties the list.
		boolean reset = (boolean) os[6];
		if (Utils.equs(doctorId, doctorId_,memberName,memberName_,status,status_,
				socSecRecdStatus, socSecRecdStatus_, startSignedDate, startSignedDate_,
				endSignedDate, endSignedDate_) && isRunning)
			return;
		isRunning = true;
		if (reset) {
			mBaseV.initMore();
			doctorId = doctorId_;
			memberName = memberName_;
			status = status_;
			socSecRecdStatus = socSecRecdStatus_;
			startSignedDate = startSignedDate_;
			endSignedDate = endSignedDate_;
			result.clear();
		}

		id=Task.create().setRes(R.array.A114,Configs.getTeamNo(), doctorId_,memberName_,status_,
				socSecRecdStatus_, startSignedDate_, endSignedDate_,
				result.size(), 20).setArray().setClazz(Protocol.class).start();
	}

	@Override
	public void handle(Message msg) {
		if(msg.what==id) {
			isRunning=false;
			if (msg.arg1 == 0) {
				ArrayList<Protocol> result_=(ArrayList<Protocol>)msg.obj;
				result.addAll(result_);
				// A short page ends paging: with 40 held, the next request starts at offset 40,
				// and if 13 come back the list holds 53 and endMore is called.
				if (result_.size() < 20) {
					mBaseV.endMore();
				}
			} else {
				XApp.showToast(msg.obj.toString());
			}
			mBaseV.success(id, result);
		}
	}


	public interface GetProtocolV extends BaseV {

		public void initMore();
		public void endMore();
	}
}

/*
 * Loads the team's service records page by page, filtered by doctor, member name and a service
 * date range. start takes four filters and a reset flag. handle appends each page of up to 20 to
 * result and passes the whole list to success, including after a failed reply.
 */
package com.telbelix.signed;

import android.os.Message;

import com.Configs;
import com.bean.ServiceRecord;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

/**
 * 获取服务记录
 */
@SuppressWarnings("unchecked")
public class GetServiceRecordP extends BaseP<GetServiceRecordP.GetServiceRecordV> {

	public GetServiceRecordP(GetServiceRecordV v) {
		super(v);
	}

	/**
	 * True from start until the reply is handled; while it is true, a call with unchanged filters
	 * returns without sending a second request for the same page.
	 */
	private boolean isRunning = false;
	ArrayList<ServiceRecord> result = new ArrayList<>();
	String doctorId;
	String memberName;
	String serviceStartDate;
	String serviceEndDate;
	@Override
	public void start(Object... os) {
		String doctorId_ = Utils.valueOf(os[0]);
		String memberName_ = Utils.valueOf(os[1]);
		String serviceStartDate_ = Utils.valueOf(os[2]);
		String serviceEndDate_ = Utils.valueOf(os[3]);
		// os[4] must be a non-null Boolean; true clears the list and resets the more-loading state
		// before the request.
		boolean b = (Boolean) os[4];
		
		if (Utils.equs(doctorId, doctorId_, memberName, memberName_,
				serviceStartDate, serviceStartDate_, serviceEndDate, serviceEndDate_) && isRunning)
			return;
		
		isRunning = true;
		
		if (b) {
			mBaseV.initMore();
			doctorId = doctorId_;
			memberName = memberName_;
			serviceEndDate = serviceEndDate_;
			serviceStartDate = serviceStartDate_;
			result.clear();
		}
		// The offset is the number of records already held, so pages follow in order: after two
		// full pages the third request starts at 40.
		id = Task.create().setRes(R.array.A113,Configs.getTeamNo(), doctorId_, memberName_,
				serviceStartDate_, serviceEndDate_, result.size(), 20).setArray()
				.setClazz(ServiceRecord.class).start();

	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			isRunning=false;
			if (msg.arg1 == 0) {
				ArrayList<ServiceRecord> result_ = (ArrayList<ServiceRecord>) msg.obj;
						
				result.addAll(result_);
				if(result_.size()<20){
					mBaseV.endMore();
				}
			} else {
				XApp.showToast(msg.obj.toString());
			}
			mBaseV.success(id, result);
		}
	}

	public interface GetServiceRecordV extends BaseV{

		public void initMore();
		public void endMore();
	}

}

/*
 * Checks the diagnosis text and then sends the report task. Only the reply whose what matches the
 * stored id is handled: progress stops, then the view's wanchen runs or the server's message is
 * shown.
 */
package com.telbelix.menzhen;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 提交会诊诊断报告: start(remoteTaskId, result, advice); wanchen() once the server has saved it.
 */
public class AddReportP extends BaseP<AddReportP.AddReportV> {

	public AddReportP(AddReportV v) {
		super(v);
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				XApp.showToast("提交成功");
				mBaseV.wanchen();
			} else {
				XApp.showToast(String.valueOf(msg.obj));
			}
		}
	}

	@Override
	public void start(Object... args) {
		// args needs at least three entries: [1] is cast to String and must not be empty, while
		// [0] and [2] are passed on unchanged.
		String result = (String) args[1];
		if (TextUtils.isEmpty(result)) {
			XApp.showToast("请填写诊断结果");
			return;
		}
		mBaseV.startP();
		id = Task.create().setRes(R.array.A134, args[0], result, args[2], Configs.getDoctorId()).start();
	}

	public interface AddReportV extends BaseV {
		void startP();

		void stopP();

		void wanchen();
	}
}

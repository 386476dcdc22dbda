package com.telbelix.menzhen;

import android.os.Message;

import com.bean.ConsultaRecordBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 会诊记录: loads the record of one remote consultation by its remoteTaskId.
 */
public class ConsultaReportP extends BaseP<ConsultaReportP.ConsultaReportV> {

	public ConsultaReportP(ConsultaReportV v) {
		super(v);
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			mBaseV.stopP();
			if (msg.arg1 == 0 && msg.obj != null) {
				mBaseV.initValue((ConsultaRecordBean) msg.obj);
			} else if (msg.arg1 != 0) {
				XApp.showToast(String.valueOf(msg.obj));
			}
		}
	}

	/**
	 * The task id may be passed as the first argument; otherwise the view's is used.
	 */
	@Override
	public void start(Object... args) {
		String taskId = args.length > 0 && args[0] != null ? args[0].toString() : mBaseV.getRemoteTaskId();
		mBaseV.startP();
		id = Task.create().setRes(R.array.A133, taskId).setClazz(ConsultaRecordBean.class).start();
	}

	public interface ConsultaReportV extends BaseV {
		String getRemoteTaskId();

		void startP();

		void stopP();

		void initValue(ConsultaRecordBean bean);
	}
}

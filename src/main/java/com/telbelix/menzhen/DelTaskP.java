/*
 * Asks the view for the task to delete and sends its checkItemId with the doctor id. On the reply
 * with the matching id, progress stops, and then the view reloads or the error text is shown.
 */
package com.telbelix.menzhen;

import android.os.Message;

import com.Configs;
import com.bean.TaskListBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 删除检查任务: deletes the view's chosen (unexecuted, own) task, then asks the view to reload.
 */
public class DelTaskP extends BaseP<DelTaskP.DelTaskV> {

	public DelTaskP(DelTaskV v) {
		super(v);
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.flush();
			} else {
				XApp.showToast(String.valueOf(msg.obj));
			}
		}
	}

	@Override
	public void start(Object... args) {
		TaskListBean bean = mBaseV.getDelValue();
		// When nothing is chosen, no request is sent and no progress is shown; start's arguments
		// are never read.
		if (bean == null) {
			return;
		}
		mBaseV.startP();
		id = Task.create().setRes(R.array.A081, bean.checkItemId, Configs.getDoctorId()).start();
	}

	public interface DelTaskV extends BaseV {
		TaskListBean getDelValue();

		void startP();

		void stopP();

		void flush();
	}
}

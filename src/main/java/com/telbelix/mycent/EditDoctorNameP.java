/*
 * Reads and trims the new name, rejects an empty one, and sends it with the doctor id. handle
 * reacts only to the reply whose what equals updateWhat, so progress stops on success and failure
 * alike.
 */
package com.telbelix.mycent;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.DoctorInfo;
import com.evmelor.doctor.R;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.telbelix.BaseP;
import com.telbelix.BaseV;

/**
 * 修改医生姓名: sends the doctor's record with the new name; stopP runs on both outcomes.
 */
public class EditDoctorNameP extends BaseP<EditDoctorNameP.EditDoctorNameV> {
	int updateWhat;

	public EditDoctorNameP(EditDoctorNameV baseV) {
		super(baseV);
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.toNext();
			} else {
				XApp.showToast(String.valueOf(msg.obj));
			}
		}
	}

	@Override
	public void start(Object... objects) {
		DoctorInfo doc = mBaseV.getdoctor();
		// getValue must not return null, because trim is called before the empty check.
		String name = mBaseV.getValue().trim();
		if (TextUtils.isEmpty(name)) {
			XApp.showToast("沒有填写数据");
			return;
		}
		mBaseV.startP();
		Task task = Task.create();
		// Without doctor info, the task carries only the doctor id and the name.
		if (doc != null) {
			task.setArgs(doc);
		}
		updateWhat = task.setRes(R.array.A016, Configs.getDoctorId(), name).start();
	}

	public interface EditDoctorNameV extends BaseV {
		void startP();
		void stopP();
		DoctorInfo getdoctor();
		String getValue();
		void toNext();
	}
}

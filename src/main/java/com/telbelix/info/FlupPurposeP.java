/*
 * Loads one PurposeBean for the current user number when start() runs. handle() passes it to
 * flush() only when the reply matching the saved id has arg1 0 and carries a PurposeBean.
 */
package com.telbelix.info;

import android.os.Message;

import com.Configs;
import com.bean.PurposeBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.net.Task;

/**
 * “复診目的”的P
 */
public class FlupPurposeP extends BaseP<FlupPurposeP.FlupPurposeV> {

	@Override
	public void handle(Message msg) {
		if (what == msg.what) {
			if (msg.arg1 == 0) {
				// Replies with any other payload type are dropped without telling the
				// FlupPurposeV.
				if (msg.obj instanceof PurposeBean) {
					PurposeBean	purposeBean = (PurposeBean) msg.obj;
					if (purposeBean != null) {
						mBaseV.flush(purposeBean);
					}
				}
			}
		}
	}

	int what;

	public FlupPurposeP(FlupPurposeV baseV) {
		super(baseV);
	}

	@Override
	public void start(Object... args) {
		what = Task.create().setRes(R.array.A096, Configs.getUserNo())
				.setClazz(PurposeBean.class).start();// 加载数据
	}

	public static interface FlupPurposeV extends BaseV {
		void flush(PurposeBean purpose);
	}

}

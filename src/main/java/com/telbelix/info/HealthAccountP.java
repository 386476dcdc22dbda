/*
 * Loads the current user's PersonLifeBean with setCache() set on the task. handle() hands the bean
 * to flush() when the reply matching the saved id has arg1 0 and carries that type.
 */
package com.telbelix.info;

import android.os.Message;

import com.Configs;
import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.net.Task;

/**
 * 健康档案
 *
 */
public class HealthAccountP extends BaseP<HealthAccountP.HealthAccountV> {

	@Override
	public void handle(Message msg) {
		if (what == msg.what) {
			if (msg.arg1 == 0) {
				if (msg.obj instanceof PersonLifeBean) {
					PersonLifeBean bean = (PersonLifeBean) msg.obj;
					if (bean != null) {
						mBaseV.flush(bean);
					}
				}
			}
		}
	}

	int what;

	public HealthAccountP(HealthAccountV baseV) {
		super(baseV);
	}

	@Override
	public void start(Object... objects) {
		what = Task.create().setRes(R.array.C033, Configs.getUserNo())
				.setClazz(PersonLifeBean.class).setCache().start();// 加载数据
	}
	public static interface HealthAccountV extends BaseV {
		void flush(PersonLifeBean bean);// 刷新UI
	}

}

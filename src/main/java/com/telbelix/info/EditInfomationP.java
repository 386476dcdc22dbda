/*
 * Saves one edited field of a UserInfo. start() checks the value from the EditInfomationV and, if
 * it is accepted, shows progress and starts the update task with the user number, keeping the
 * task's id in updateWhat. handle() matches that id, stops progress, and calls toNext() on arg1 0
 * or shows msg.obj otherwise.
 */
package com.telbelix.info;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 個人資料
 *
 */
public class EditInfomationP extends BaseP<EditInfomationP.EditInfomationV> {

	@Override
	public void handle(Message msg) {
		if (msg.what == updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				mBaseV.toNext();
			} else {
				XApp.showToast(msg.obj.toString());
			}
		}
	}

	UserInfo userinfo;
	int updateWhat;

	public EditInfomationP(EditInfomationV baseV) {
		super(baseV);
	}

	@Override
	public void start(Object... objects) {
		userinfo = mBaseV.getperson();
		String str = mBaseV.getValue();
		mBaseV.getKey();
		if (!TextUtils.isEmpty(str)) {
			// Empty text and values that toInteger reads as negative are refused with a toast
			// before any request is made.
			int a = FormatUtils.toInteger(str, 0);
			if (a >= 0) {
				mBaseV.startP();
				updateWhat = Task.create().setArgs(userinfo).put(mBaseV.getKey(),mBaseV.getValue())
						.setRes(R.array.A035, Configs.getUserNo()).start();
			} else {
				XApp.showToast("数据不合法");
			}
		} else {
			XApp.showToast("沒有填写数据");
		}
	}

	public static interface EditInfomationV extends BaseV {
		void startP();
		void stopP();
		UserInfo getperson();
		String getKey();
		String getValue();
		void toNext();
	}

}

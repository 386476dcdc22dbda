package com.telbelix.mycent;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.AnswerBean;
import com.evmelor.doctor.R;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.telbelix.BaseP;
import com.telbelix.BaseV;

import java.util.ArrayList;

/**
 * 筛查问卷列表: start(search, timeType, reset). Pages of SIZE rows from the number already loaded;
 * the view always gets the whole accumulated list.
 */
public class GetScreenP extends BaseP<GetScreenP.GetScreenV> {
	public static final int SIZE = 10;
	ArrayList<AnswerBean> result = new ArrayList<>();
	String search, timeType;
	boolean isRunning = false;
	boolean isReset = false;

	public GetScreenP(GetScreenV v) {
		super(v);
	}

	@Override
	public void start(Object... os) {
		String search_ = Utils.valueOf(os[0]);
		String timeType_ = Utils.valueOf(os[1]);
		boolean reset = (boolean) os[2];
		// the same query is already on its way; a refresh still replaces a next page on its way
		if ((isReset || !reset) && Utils.equs(search, search_, timeType, timeType_) && isRunning)
			return;
		isRunning = true;
		isReset = reset;
		if (reset) {
			mBaseV.initMore();
			search = search_;
			timeType = timeType_;
			result.clear();
		}
		id = Task.create().setRes(R.array.A097, Configs.getHospitalId(), TextUtils.isEmpty(search_) ? null : search_,
				timeType_, result.size(), SIZE).setArray().setClazz(AnswerBean.class).start();
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			isRunning = false;
			if (msg.arg1 == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<AnswerBean> page = (ArrayList<AnswerBean>) msg.obj;
				result.addAll(page);
				// a short page is the last one
				if (page.size() < SIZE) {
					mBaseV.endMore();
				}
			} else {
				XApp.showToast(String.valueOf(msg.obj));
			}
			mBaseV.success(id, result);
		}
	}

	public interface GetScreenV extends BaseV {
		void initMore();
		void endMore();
	}
}

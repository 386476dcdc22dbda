/*
 * Loads every equipment record for the current hospital id in pages of 20 on a dedicated
 * HandlerThread and stores the result through Configs.setEqus. start() runs run() on Task.EXECUTOR
 * for the first request. handleMessage chains further pages until one is shorter than SIZE or a
 * request fails, and isRunable keeps loads from overlapping.
 */
package com.calnetia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.Configs;
import com.bean.EquBean;
import com.evmelor.doctor.R;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class AllEquRun implements Runnable, Handler.Callback {

	static AllEquRun instance = new AllEquRun();
	private int what;
	Handler handler;
	HandlerThread thread;

	private AllEquRun() {
	}

	public static AllEquRun create() {
		return instance;
	}

	int pageOffset = 0;
	public final int SIZE = 20;
	boolean isRunable = false;

	public void start() {
		if (!isRunable) {
			// Each new load first writes false under "HASEQU" and commits it.
			Cache.create().edit().putBoolean("HASEQU", false).commit();
			isRunable = true;
			thread = new HandlerThread("allEqu");
			thread.start();
			handler = new Handler(thread.getLooper(), this);
			Task.EXECUTOR.execute(this);
		}
	}

	@Override
	public void run() {
		users.clear();
		pageOffset = 0;
		Task.create()
				.setRes(R.array.A040, Configs.getHospitalId(), pageOffset, SIZE)
				.setClazz(EquBean.class).setArray().setHandler(handler).setWhat(what = UiHandler.generateViewId()).start();

	}

	ArrayList<EquBean> users = new ArrayList<EquBean>();

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == what) {
			if (msg.arg1 == 0) {
				ArrayList<EquBean> list = (ArrayList<EquBean>) msg.obj;
				users.addAll(list);
				if (list.size() == SIZE) {
					pageOffset += list.size();
					what = Task
							.create()
							.setRes(R.array.A040, Configs.getHospitalId(),
									pageOffset, SIZE).setClazz(EquBean.class)
							.setArray().setHandler(handler).start();
				} else {
					// The list is stored even when empty, but the all_equ notice goes out only
					// when records arrived.
					Configs.setEqus(users);
					if (!users.isEmpty()) {
						UiHandler.create(R.id.all_equ).send();
					}
					thread.quit();
					isRunable = false;
				}
			} else {
				// After a failure, any pages already received are still stored and announced. With
				// none, Configs is left unchanged.
				if (!users.isEmpty()) {
					Configs.setEqus(users);
					UiHandler.create(R.id.all_equ).send();
				}

				thread.quit();
				isRunable = false;
			}

		}
		return false;
	}

}

/*
 * Supplies the equipment list to the view from the copy cached in Configs and refreshes that copy
 * through AllEquRun. start shows any cached list at once, then starts AllEquRun when the cache is
 * empty or the HASEQU flag (default true) is set. handle re-reads Configs on all_equ and restarts
 * the run on flush_equ.
 */
package com.telbelix.userp;

import android.os.Message;

import com.Configs;
import com.bean.EquBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.calnetia.AllEquRun;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;

import java.util.ArrayList;

public class EquP extends BaseP<BaseV> {
	int what;
	public EquP(BaseV ab) {
		super(ab);
		// A newly generated id tags every success callback from this presenter.
		id=UiHandler.generateViewId();
	}
	int pageOffset = 0;
	public final int SIZE = 20;
	ArrayList<EquBean> users = new ArrayList<EquBean>();

	@Override
	public void start(Object... params) {
		ArrayList<EquBean> temp = Configs.getEqus();
		
		System.out.println(temp+"======");
		if (temp == null || temp.isEmpty()) {
			AllEquRun.create().start();
		}else{
			mBaseV.success(id, temp);
			boolean boo = Cache.create().getBoolean("HASEQU", true);
			if (boo) {
				AllEquRun.create().start();
			}
		}
			
	}

	@Override
	public void handle(Message msg) {
		if (R.id.all_equ == msg.what) {
			ArrayList<EquBean> temp = Configs.getEqus();
			if (temp != null) {
				mBaseV.success(id, temp);
			}
		} else if (R.id.flush_equ == msg.what) {
			AllEquRun.create().start();
		}
	}
}

/*
 * Runs paged patient searches by name or phone number and collects the results for the view. start
 * resets paging on a new search and sends one of two requests of 10 rows: a filtered one for
 * signed patients when isP is set, or a plain one otherwise. handle appends each page, broadcasts
 * the page total and type through UiHandler, and always hands the whole list to success.
 */
package com.telbelix.userp;

import android.os.Message;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class SearchUserP extends BaseP<SearchUserP.SearchUserV> {
	ArrayList<User> result = new ArrayList<User>();
	String tag = "";
	private boolean isRunning = false;
	public interface SearchUserV extends BaseV {
		void initMore();
		void endMore();
	}

	public SearchUserP(SearchUserV ab) {
		super(ab);
	}

	boolean isP;
	private int mType;

	@Override
	public void start(Object... params) {
		// Expected params, in order: search text, new-search flag, fens, tag, sex and an int type.
		String search = Utils.valueOf(params[0]);

		boolean isNew = (boolean) params[1];
		String fens = (String) params[2];
		String tag = (String) params[3];
		String sex = (String) params[4];
		mType = (int) params[5];
		// skip while the same search is still loading
		if (Utils.equ(this.tag, search) && isRunning) {
			return;
		}
		isRunning=true;
		if(isNew){
			// Set to -1 so the increment below makes the first page 0.
			page=-1;
			mBaseV.initMore();
		}
		if (isNew) {
			this.tag = search;
			result.clear();
		}
		page++;
		if (isP) {
			// Text that looks like a phone number goes in the phone slot with null for the name,
			// and the reverse for other text. The offset is page*10, so page 2 starts at row 20.
			id = Task.create().setRes(R.array.A150, Configs.getHospitalId(), Utils.isPhoneNo(search) ? null : search, Utils.isPhoneNo(search) ? search : null, fens, tag, sex, page*10, 10).put("isSigned", "1").put("operatingDoctorId", Configs.getDoctorId()).setClazz(Temp.class).start();
		} else {
			// This request takes its offset from result.size() rather than from page.
			id = Task.create().setRes(R.array.A020, Configs.getHospitalId(), Utils.isPhoneNo(search) ? null : search, Utils.isPhoneNo(search) ? search : null, result.size(), 10).setClazz(Temp.class).start();
		}
	}

	public void setP(boolean isP) {
		this.isP = isP;
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == id) {
			if (msg.arg1 == 0) {
				if (msg.obj instanceof Temp) {
					Temp t = (Temp) msg.obj;
					UiHandler.create(R.anim.umeng_socialize_slide_out_from_bottom).arg1(t.pageTotal).arg2(mType).send();
					if (t.list != null && !t.list.isEmpty()) {
						result.addAll(t.list);
						// A page shorter than 10 rows means there are no more, so the view stops
						// offering to load more.
						if(t.list.size()<10){
							mBaseV.endMore();
						}
					}
				}
			} else {
				XApp.showToast(msg.obj.toString());
			}
			mBaseV.success(id, result);
			// Cleared only after a reply, so repeating the same search is blocked until that reply
			// arrives.
			isRunning=false;
		} 
	}

	int page =-1;
	class Temp {
		int pageTotal;
		ArrayList<User> list;
	}
}

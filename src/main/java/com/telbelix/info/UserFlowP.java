/*
 * Loads a user list in pages of SIZE, sends a new request each time a full page arrives, then
 * sorts all gathered users by namePinyin and hands them to the view in one success call. start
 * resets the paging state and sends the first request. handle adds each page to the list and
 * decides whether to continue.
 */
package com.telbelix.info;

import android.os.Message;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserFlowP extends BaseP<BaseV> {
    String flowType, type;
    /**
     * what holds the id of the latest request, so handle ignores replies to older ones; pageStart
     * is the offset sent with each request.
     */
    int what, pageStart = 0;
    final public int SIZE = 20;
    ArrayList<User> users = new ArrayList<User>();

    public UserFlowP(BaseV useFlowV) {
        super(useFlowV);
        // The id comes from UiHandler rather than from a request, so success is reported under one
        // fixed id across all pages.
        id = UiHandler.generateViewId();
    }

    /**
     * @param objects
     *            flowType,type
     */
    @Override
    public void start(Object... objects) {
        flowType = objects[0].toString();
        type = objects[1].toString();
        pageStart = 0;
        users.clear();
        what = Task.create().setRes(R.array.A031, Configs.getHospitalId(), flowType, type, pageStart, SIZE).setClazz(User.class).setArray().start();
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == what && msg.arg1 == 0) {
            ArrayList<User> addArray = (ArrayList<User>) msg.obj;
            users.addAll(addArray);
            // A full page means more may follow. With 45 users, pages of 20, 20 and 5 arrive at
            // offsets 0, 20 and 40, and the 5 ends the loop. With exactly 40 users, a third
            // request returns an empty page and ends it.
            if (addArray.size() == SIZE) {
                pageStart += addArray.size();
                what = Task.create().setRes(R.array.A031, Configs.getHospitalId(), flowType, type, pageStart, SIZE).setClazz(User.class).setArray().start();
            } else {
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User lhs, User rhs) {
                        return lhs.namePinyin.compareToIgnoreCase(rhs.namePinyin);
                    }
                });
                mBaseV.success(id, users);
            }
        }
    }

}

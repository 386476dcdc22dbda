/*
 * Loads the doctor list in pages of SIZE. start() replies at once with any list Configs holds,
 * resets the offset and the list, and requests page one. handle() appends each successful page to
 * users, then requests the next page or, after a short page, passes users to success() and saves
 * them in Configs.
 */
package com.telbelix.info;

import android.os.Message;

import com.Configs;
import com.bean.HealthCareDoctorSerializable;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class DoctorP extends BaseP<BaseV> {

    int what, pageOffset = 0;
    public final int SIZE = 20;
    ArrayList<HealthCareDoctorSerializable> users = new ArrayList<HealthCareDoctorSerializable>();

    public DoctorP(BaseV baseV) {
        super(baseV);
        id = UiHandler.generateViewId();
    }

    @Override
    public void start(Object... args) {
        ArrayList<HealthCareDoctorSerializable> list = Configs.getDoctor();
        if (list != null) {
            mBaseV.success(id, list);// 先响应一次
        }
        pageOffset = 0;
        users.clear();
        what = Task.create().setRes(R.array.A065, "", "", "", pageOffset, SIZE).setClazz(HealthCareDoctorSerializable.class)
                .setArray().start();
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == what && msg.arg1 == 0) {
            ArrayList<HealthCareDoctorSerializable> array = (ArrayList<HealthCareDoctorSerializable>) msg.obj;
            users.addAll(array);
            // With SIZE 20, a 20-row page moves pageOffset from 0 to 20 and asks again, while a
            // 7-row page ends the chain; a reply with arg1 not 0 also stops it, without calling
            // success().
            if (array.size() == SIZE) {
                pageOffset += array.size();
                what = Task.create().setRes(R.array.A065, "", "", "", pageOffset, SIZE).setClazz(HealthCareDoctorSerializable.class)
                        .setArray().start();
            } else {
                mBaseV.success(id, users);
                Configs.setDoctor(users);
            }
        }
    }

}

/*
 * Saves one edited field of a PatientInfo. After checking the value, start() passes the record and
 * the key and value from the EditPatientV to an update task tagged with the user number. handle()
 * ends progress and either moves on or shows the server text.
 */
package com.telbelix.info;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 个人档案P
 */
public class EditPatientP extends BaseP<EditPatientP.EditPatientV> {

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

    PatientInfo userinfo;
    int updateWhat;

    public EditPatientP(EditPatientV baseV) {
        super(baseV);
    }

    @Override
    public void start(Object... args) {
        userinfo = mBaseV.getperson();
        String str = mBaseV.getValue();
        if (!TextUtils.isEmpty(str)) {
            // Only a value that toInteger reads as zero or more is sent, and startP() is called
            // only when a request actually goes out, which pairs it with stopP() in handle().
            int a = FormatUtils.toInteger(str, 0);
            if (a >= 0) {
                mBaseV.startP();
                updateWhat = Task.create().setArgs(userinfo).put(mBaseV.getKey(), mBaseV.getValue())
                        .setRes(R.array.C017, Configs.getUserNo()).start();
            } else {
                XApp.showToast("数据不合法");
            }
        } else {
            XApp.showToast("沒有填写数据");
        }
    }

    public static interface EditPatientV extends BaseV {
        void startP();

        void stopP();

        PatientInfo getperson();

        String getKey();

        String getValue();

        void toNext();
    }

}

/*
 * Sends one edited field of a PersonLifeBean to the server. start() takes the bean, key and value
 * from the EditHealthAccountV, checks the value, shows progress and starts the update task with
 * the user number. handle() stops progress, then calls toNext() on arg1 0 or otherwise shows
 * msg.obj as a toast.
 */
package com.telbelix.info;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 个人档案P
 *
 */
public class EditHealthAccountP extends BaseP<EditHealthAccountP.EditHealthAccountV> {

    @Override
    public void handle(Message msg) {
        if (msg.what == what) {
            mBaseV.stopP();
            if (msg.arg1 == 0) {
                mBaseV.toNext();
            } else {
                XApp.showToast(msg.obj.toString());
            }
        }
    }

    PersonLifeBean person;
    int what;

    public EditHealthAccountP(EditHealthAccountV baseV) {
        super(baseV);
    }

    @Override
    public void start(Object... args) {
        String str = mBaseV.getValue() ;
        person = mBaseV.getperson();
        if (!TextUtils.isEmpty(str)) {
            // The value must come out of FormatUtils.toInteger as zero or more; a negative result
            // gets the invalid-data toast and no request, and an empty value gets the no-data
            // toast.
            int a = FormatUtils.toInteger(str, 0);
            if (a >= 0) {
                mBaseV.startP();
                what = Task.create().setArgs(person).put(mBaseV.getKey(), mBaseV.getValue())
                        .setRes(R.array.C034, Configs.getUserNo()).start();
            } else {
                XApp.showToast("数据不合法");
            }
        } else {
            XApp.showToast("沒有填写数据");
        }
    }

    public static interface EditHealthAccountV extends BaseV {
        void startP();

        void stopP();

        PersonLifeBean getperson();

        String getKey();

        String getValue();

        void toNext();
    }
}

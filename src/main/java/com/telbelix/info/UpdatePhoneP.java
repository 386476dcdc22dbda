/*
 * Sends the mobile number from the UpdatePhoneV together with the current user number in one task
 * and passes the task id to begin(). On failure, onFail() calls failVerifyCode() and shows the
 * failure object's text as a toast.
 */
package com.telbelix.info;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class UpdatePhoneP extends BaseP<UpdatePhoneP.UpdatePhoneV> {

    public UpdatePhoneP(UpdatePhoneV baseV) {
        super(baseV);
    }

    @Override
    protected void onFail(int id, Object object) {
        super.onFail(id, object);
        mBaseV.failVerifyCode();
        XApp.showToast(object.toString());
    }

    @Override
    public void start(Object... args) {
        id = Task.create().setRes(R.array.C016, Configs.getUserNo(), mBaseV.getMobile()).start();
        mBaseV.begin(id);
    }

    public static interface UpdatePhoneV extends BaseV {
        void startVerfyCode();

        void failVerifyCode();

        String getMobile();
    }

}

/*
 * Requests a code for a phone number and runs a 60-second countdown on the resend control. start()
 * checks the number, then starts both the task and the timer. Each tick reports the remaining
 * seconds through beginGetCode(), and onFinish() or onFail() ends the countdown through
 * endGetCode().
 */
package com.telbelix.info;

import android.os.CountDownTimer;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class GetUserCodeP extends BaseP<GetUserCodeP.GetCodeV> {


    CountDownTimer countDownTimer;

    public GetUserCodeP(GetCodeV baseV) {
        super(baseV);
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is cut to whole seconds, so 42500 shows as 42.
                String value = (millisUntilFinished / 1000 + "秒后重发");
                mBaseV.beginGetCode(value);
            }

            public void onFinish() {
                countDownTimer.cancel();
                mBaseV.endGetCode();
            }
        };
    }

    @Override
    protected void onSuccess(Object object) {
        super.onSuccess(object);
        XApp.showToast("验证码发送成功，请注意查收");
    }

    @Override
    protected void onFail(int id, Object object) {
        super.onFail(id, object);
        // Calling onFinish() directly cancels the timer and restores the control, so a failed send
        // does not leave the countdown running.
        countDownTimer.onFinish();
    }

    @Override
    public void start(Object... args) {
        if (!Utils.isPhoneNo(args[0].toString())) {
            XApp.showToast("手机号码不正确");
        } else {
            id = Task.create().setRes(R.array.C001, args[0], "03").start();
            countDownTimer.start();
        }
    }


    public static interface GetCodeV extends BaseV {
        public void beginGetCode(String str);

        public void endGetCode();
    }
}

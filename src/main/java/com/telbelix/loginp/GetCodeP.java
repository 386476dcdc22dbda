/*
 * Requests a verification code for a phone number and runs a 60 second resend countdown that
 * reports the remaining seconds to the view once a second. start validates the number, picks the
 * request resource by isUser, and starts the countdown together with the request. A failed request
 * ends the countdown early through onFail, while success only shows a toast.
 */
package com.telbelix.loginp;

import android.os.CountDownTimer;

import com.dtr.zbar.build.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class GetCodeP extends BaseP<GetCodeP.GetCodeV> {
    CountDownTimer countDownTimer;
    boolean isUser;

    public GetCodeP(GetCodeV getCodeV) {
        super(getCodeV);
        // The timer ticks every 1000 ms over 60000 ms. At 45300 ms remaining the view gets 45
        // followed by the resend text, because integer division drops the fraction.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String msg = millisUntilFinished / 1000 + "秒后重发";
                mBaseV.beginGetCode(msg);
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                mBaseV.endGetCode();
            }
        };

    }

    public GetCodeP(GetCodeV getCodeV, boolean isUser) {
        super(getCodeV);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String msg = millisUntilFinished / 1000 + "秒后重发";
                mBaseV.beginGetCode(msg);
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                mBaseV.endGetCode();
            }
        };
        this.isUser = isUser;
    }

    public interface GetCodeV extends BaseV {
        void beginGetCode(String msg);

        void endGetCode();
    }

    @Override
    protected void onSuccess(Object s) {
        super.onSuccess(s);
        XApp.showToast("验证码发生成功，请注意查收");
    }

    @Override
    protected void onFail(int arg0, Object s) {
        super.onFail(arg0, s);
        // Calling onFinish directly runs cancel and endGetCode at once, so the view does not wait
        // out the 60 seconds.
        countDownTimer.onFinish();
    }

    @Override
    public void start(Object... objects) {
        if (!Utils.isPhoneNo(objects[0].toString())) {
            XApp.showToast("手机号码不正确");
            return;
        }
        // objects[0] is the phone number and objects[1] is passed through as the second request
        // argument. Fewer than two arguments throws an exception.
        id = Task.create().setRes(isUser ? com.evmelor.doctor.R.array.A001 : com.evmelor.doctor.R.array.C001, objects[0], objects[1]).start();
        countDownTimer.start();
    }
}

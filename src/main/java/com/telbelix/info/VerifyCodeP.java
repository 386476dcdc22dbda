/*
 * Checks a mobile number and a verification code taken from the view, sends them to the server and
 * reports failures back to the view. start validates the input and records the request id. handle
 * reacts only to that request, and only when it failed.
 */
package com.telbelix.info;

import android.os.Message;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class VerifyCodeP extends BaseP<VerifyCodeP.VerifyCodeV> {
    String mobile;
    private int what_next;

    public VerifyCodeP(VerifyCodeV verifyCodeV) {
        super(verifyCodeV);
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == what_next) {
            if (msg.arg1 != 0) {
                XApp.showToast(msg.obj.toString());
                mBaseV.failVerifyCode();
            }
        }
    }

    @Override
    public void start(Object... objects) {
        mobile = mBaseV.getMobile();
        String code = mBaseV.getCode();
        if (!Utils.isPhoneNo(mobile)) {
            XApp.showToast("手机号码不正确");
            return;
        } else if (code.length() < 4) {
            XApp.showToast("验证码不能少于4位!");
            return;
        }
        mBaseV.startVerfyCode();
        what_next = Task.create().setRes(R.array.C002, mobile, "03", code).start();
    }

    public interface VerifyCodeV extends BaseV {
        void startVerfyCode();

        String getMobile();

        String getCode();

        void failVerifyCode();
    }

}

/*
 * Checks a phone number and a code of at least 4 characters, then sends the phone, an operation
 * value and the code. The request goes to one of two resources chosen by isUser, which defaults to
 * false.
 */
package com.telbelix.loginp;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class VerifyCodeP extends BaseP<BaseV> {
    boolean isUser = false;

    public VerifyCodeP(BaseV mBaseV) {
        super(mBaseV);
    }

    public VerifyCodeP(BaseV mBaseV, boolean isUser) {
        super(mBaseV);
        this.isUser = isUser;
    }

    @Override
    public void start(Object... objects) {
        String phone = objects[0].toString();
        String code = objects[1].toString();
        // The third argument is passed through unchanged; a call with fewer than three arguments
        // throws before any check runs.
        String op = objects[2].toString();
        if (!Utils.isPhoneNo(phone)) {
            XApp.showToast("手机号码不正确");
            return;
        } else if (code.length() < 4) {
            XApp.showToast("验证码不能少于4位!");
            return;
        }
        id = Task.create().setRes(isUser ? R.array.A002 : R.array.C002, phone, op, code).start();
        mBaseV.begin(id);
    }
}

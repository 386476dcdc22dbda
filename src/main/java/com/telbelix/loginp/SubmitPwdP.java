/*
 * Validates a phone number, a new password and its confirmation, then sends the number with the
 * new password passed through AESUtil.change. The checks run in a fixed order and stop at the
 * first failure, each showing its own toast.
 */
package com.telbelix.loginp;

import android.text.TextUtils;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.other.AESUtil;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class SubmitPwdP extends BaseP<BaseV> {
    public SubmitPwdP(BaseV mBaseV) {
        super(mBaseV);
    }

    @Override
    public void start(Object... objects) {
        String unm = objects[0].toString(), newPwd = objects[1].toString(), pwd = objects[2].toString();
        if (TextUtils.isEmpty(unm)) {
            XApp.showToast("电话号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            XApp.showToast("密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            XApp.showToast("确认密码不能为空");
            return;
        }
        // Equality is checked before length. Two matching 5-character passwords pass this check
        // and fail the length rule below; mismatched ones fail here whatever their length.
        if (!newPwd.equals(pwd)) {
            XApp.showToast("确认密码和新密码不同");
            return;
        }
        if (!Utils.isPhoneNo(unm)) {
            XApp.showToast("手机号码格式不正确");
            return;
        }
        // Length must be 6 to 20 characters inclusive: 6 and 20 pass, while 5 and 21 fail.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            XApp.showToast(R.string.error_field_old_note);
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            XApp.showToast(R.string.error_field_new_note);
            return;
        }
        id = Task.create().setRes(R.array.A012, objects[0], AESUtil.change(newPwd)).start();
        mBaseV.begin(id);
    }
}

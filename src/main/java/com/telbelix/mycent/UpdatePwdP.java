/*
 * Validates the change-password form one check at a time and sends a request only when every check
 * passes. A failing check shows a toast and returns, so the view never gets begin. On success the
 * task id is kept in the inherited id field and handed to the view.
 */
package com.telbelix.mycent;

import android.text.TextUtils;

import com.Configs;
import com.evmelor.doctor.R;
import com.other.AESUtil;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.telbelix.BaseP;
import com.telbelix.BaseV;

/**
 * 修改密码: start(old, new, confirm). Checks the three fields, then sends the doctor's old and new
 * password (AES, as at login); the reply comes back through BaseP.handle.
 */
public class UpdatePwdP extends BaseP<BaseV> {
    public UpdatePwdP(BaseV mBaseV) {
        super(mBaseV);
    }

    @Override
    public void start(Object... objects) {
        // Needs at least three arguments; a null argument throws on toString before any check
        // runs.
        String oldPwd = objects[0].toString(), newPwd = objects[1].toString(), pwd = objects[2].toString();
        if (TextUtils.isEmpty(oldPwd)) {
            XApp.showToast("原密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            XApp.showToast("新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            XApp.showToast("确认密码不能为空");
            return;
        }
        if (!newPwd.equals(pwd)) {
            XApp.showToast("确认密码和新密码不同");
            return;
        }
        // Length is checked on the new password only, which by now equals the confirmation: 5
        // characters fail, 6 to 20 pass.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            XApp.showToast(R.string.error_field_old_note);
            return;
        }
        id = Task.create().setRes(R.array.A013, Configs.getDoctorId(), AESUtil.change(oldPwd), AESUtil.change(newPwd)).start();
        mBaseV.begin(id);
    }
}

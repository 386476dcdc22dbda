/*
 * Logs in with a user name and password. It checks for empty fields and a network connection
 * before sending the request, with the password passed through AESUtil.change. On success it
 * records the login id in the cache and saves the name, password and returned doctor id in a
 * LoginDB record.
 */
package com.telbelix.loginp;

import com.bean.LoginDB;
import com.bean.LoginInfo;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.other.AESUtil;
import com.ralvoro.Cache;
import com.ralvoro.XApp;
import com.ralvoro.net.NetUtils;
import com.ralvoro.net.Task;

public class LoginP extends BaseP<BaseV> {
    public LoginP(BaseV mBaseV) {
        super(mBaseV);
    }

    /**
     * start sets these and onSuccess reads them, so they hold the values of the most recent start
     * call.
     */
    String passWord, userName;

    @Override
    protected void onSuccess(Object data) {
        LoginDB loginDB = new LoginDB();
        Cache.create().edit().putString("loginId", userName).commit();
        loginDB.setUserName(userName);
        loginDB.setPassWord(passWord);
        loginDB.setDoctorId(((LoginInfo) data).doctorId);
        loginDB.saveOrUpdate();
    }

    @Override
    public void start(Object... objects) {
        userName = objects[0].toString();
        passWord = objects[1].toString();
        if (userName.isEmpty()) {
            XApp.showToast(R.string.plase_input_name);
            return;
        }
        if (passWord.isEmpty()) {
            XApp.showToast(R.string.plase_input_pass);
            return;
        }
        if (!NetUtils.isNetworkConnected()) {
            XApp.showToast(R.string.isNetworkConnected);
            return;
        }
        // Each check above returns before this line, so begin is called only when a request was
        // actually sent.
        id = Task.create().setRes(R.array.A011, userName, AESUtil.change(passWord)).setClazz(LoginInfo.class).start();
        mBaseV.begin(id);
    }
}

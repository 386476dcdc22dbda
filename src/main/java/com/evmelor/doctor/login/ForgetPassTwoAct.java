/*
 * Second step of password recovery: the number passed as the "mobile" extra prefills the phone
 * field, and the submit button sends the phone, new password and confirmation to SubmitPwdP. When
 * that request succeeds, a UiHandler message with a fixed code is sent, the login screen is opened
 * and this screen is closed.
 */
package com.evmelor.doctor.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.loginp.SubmitPwdP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;

@ContentView(R.layout.act_forgetpasstwo)
public class ForgetPassTwoAct extends BaseAct {
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.newpass)
    EditText newpass;
    @ViewInject(R.id.check_password)
    EditText check_password;
    SubmitPwdP submitp;
    String val_phone;
    String val_pass;
    String tv_checkpwd;

    @Override
    protected void init() {
        setTitle("忘记密码");
        submitp=new SubmitPwdP(this);
        val_phone=getIntent().getStringExtra("mobile");
        phone.setText(val_phone);
    }

    @OnClick(R.id.sendOrder)
    public void onclick(View v){
        // The phone is reread from the field, so an edited number replaces the one passed in.
        val_phone=phone.getText().toString();
        val_pass=newpass.getText().toString();
        tv_checkpwd = check_password.getText().toString();
        submitp.start(val_phone,val_pass,tv_checkpwd);
    }

    @Override
    public void success(int what, Object t) {
        super.success(what, t);
        if (what==submitp.getId()){
            UiHandler.create(-2147483646).send();
            startActivity(new Intent(this,LoginAct.class));
            finish();
        }
    }
}

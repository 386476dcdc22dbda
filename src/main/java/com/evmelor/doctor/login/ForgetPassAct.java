/*
 * First step of password recovery: the code button asks GetCodeP for a verification code for the
 * number typed in evText, and Next sends that number and the typed code to VerifyCodeP, both with
 * the "02" argument. The GetCodeV callbacks beginGetCode and endGetCode lock and restore the code
 * button, and a successful verification opens ForgetPassTwoAct carrying the number as the "mobile"
 * extra.
 */
package com.evmelor.doctor.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.loginp.GetCodeP;
import com.telbelix.loginp.VerifyCodeP;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_forgetpass)
public class ForgetPassAct extends BaseAct implements GetCodeP.GetCodeV {
    @ViewInject(R.id.code)
    Button btGetCode;
    @ViewInject(R.id.evText)
    EditText evText;
    @ViewInject(R.id.get_code)
    EditText getcode;
    GetCodeP getcodeP;
    VerifyCodeP verifyCodeP;
    String val_phone;
    String mobile;
    String val_code;

    @Override
    protected void init() {
        setTitle("忘记密码");
        getcodeP=new GetCodeP(this,true);
        verifyCodeP=new VerifyCodeP(this,true);


    }
    @OnClick({R.id.code, R.id.btnNext})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code:
                val_code=evText.getText().toString();
                getcodeP.start(val_code,"02");
                break;
            case R.id.btnNext:
                val_phone=evText.getText().toString();
                val_code=getcode.getText().toString();
                verifyCodeP.start(val_phone,val_code,"02");
                break;
        }
    }

    @Override
    public void beginGetCode(String code) {
        btGetCode.setText(code);
        btGetCode.setEnabled(false);
    }

    @Override
    public void endGetCode() {
        btGetCode.setText("获取验证码");
        btGetCode.setEnabled(true);
    }

    @Override
    public void success(int what, Object t) {
        super.success(what, t);
        // Only the verification result navigates; results with any other id just reach the base
        // handler.
        if (what==verifyCodeP.getId()){
            Intent intent=new Intent(this,ForgetPassTwoAct.class);
            intent.putExtra("mobile",val_phone);
            startActivity(intent);
            finish();
        }
    }
}

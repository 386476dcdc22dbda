/*
 * Changes a phone number in two steps. The code button asks GetCodeP to send a code to the typed
 * number, and the next button checks the number and code with VerifyCodeP. UpdatePhoneP starts
 * only after that check succeeds, and its own success returns RESULT_OK and closes the screen. The
 * presenters call back into the view methods here to drive the countdown and button states.
 */
package com.evmelor.doctor.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.info.UpdatePhoneP;
import com.telbelix.loginp.GetCodeP;
import com.telbelix.loginp.VerifyCodeP;
import com.ralvoro.BaseAct;

/**
 * 更改手机
 * 
 */
@ContentView(R.layout.act_forgetpass)
public class UpdatePhoneAct extends BaseAct implements GetCodeP.GetCodeV,
		UpdatePhoneP.UpdatePhoneV {
	@ViewInject(R.id.code)
	Button code;
	@ViewInject(R.id.evText)
	EditText evPhone;
	@ViewInject(R.id.btnNext)
	Button btNext;
	@ViewInject(R.id.get_code)
	EditText get_code;
	GetCodeP mGetCodeP;
	UpdatePhoneP mBindPhoneP;
	VerifyCodeP verifyCodeP;
	String val_phone;
	String val_code;
	String mobile;

	@Override
	protected void init() {
		setTitle("更换手机号");
		mGetCodeP = new GetCodeP(this, false);
		verifyCodeP = new VerifyCodeP(this, false);
		mBindPhoneP = new UpdatePhoneP(this);
		btNext.setText("确定");
	}

	@OnClick({ R.id.btnNext, R.id.code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code:
			// Reads the field's current text; val_phone is set only when next is tapped.
			mGetCodeP.start(evPhone.getText().toString(), "03");
			break;
		case R.id.btnNext:
			// getMobile() returns val_phone, the number being verified.
			val_phone = evPhone.getText().toString();
			val_code = get_code.getText().toString();
			verifyCodeP.start(val_phone, val_code, "03");
			break;
		}
	}

	/**
	 * Null until next has been tapped once.
	 */
	@Override
	public String getMobile() {
		return val_phone;
	}

	@Override
	public void beginGetCode(String time) {
		// Shows the countdown text and blocks new requests until endGetCode.
		code.setText(time);
		code.setClickable(false);
	}

	@Override
	public void endGetCode() {
		code.setClickable(true);
		code.setText("获取验证码");
	}

	@Override
	public void startVerfyCode() {
		// Blocks repeat submissions while checking; failVerifyCode restores the button.
		btNext.setText("请稍等...");
		btNext.setClickable(false);
	}

	@Override
	public void failVerifyCode() {
		btNext.setText("确定");
		btNext.setClickable(true);
	}

	@Override
	public void success(int requestId, Object object) {
		super.success(requestId, object);
		// Verification success starts the update with no arguments; the number is available
		// through getMobile.
		if (requestId == mBindPhoneP.getId()) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if (requestId == verifyCodeP.getId()) {
			mBindPhoneP.start();
		}
	}
}

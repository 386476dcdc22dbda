/*
 * Password change screen that reads the old, new and confirmation fields and passes all three to
 * UpdatePwdP. begin and end disable and re-enable the submit button around that request. fail
 * re-enables it for any failure. Any success ends the session through exit and returns to the
 * login screen.
 */
package com.evmelor.doctor.mycent;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.login.LoginAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.mycent.UpdatePwdP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

@ContentView(R.layout.act_update_pwd)
public class UpdatePwdAct extends BaseAct

{
	UpdatePwdP updateP;
	@ViewInject(R.id.submit)
	Button submit;
	@ViewInject(R.id.old_password)
	EditText old_password;
	@ViewInject(R.id.new_password)
	EditText new_password;
	@ViewInject(R.id.check_password)
	EditText check_password;
	String tv_oldpwd;
	String tv_newpwd;
	String tv_checkpwd;

	@Override
	protected void init()
	{
		setTitle("修改密码");
		updateP = new UpdatePwdP(this);
	}

	@Override
	public void begin(int what)
	{
		// Only the password request changes the button; other request ids go to the base class.
		if (what == updateP.getId())
		{
			submit.setText("正在修改");
			submit.setEnabled(false);
		} else
		{
			super.begin(what);
		}
	}

	@Override
	public void fail(int what, int code, Object obj)
	{
		// Restores the button for any failed request, with no id check.
		super.fail(what, code, obj);
		submit.setText("保存");
		submit.setEnabled(true);
	}

	@Override
	public void end(int what)
	{
		if (what == updateP.getId())
		{
			submit.setText("保存");
			submit.setEnabled(true);
		} else
		{
			super.end(what);
		}
	}

	@OnClick(R.id.submit)
	public void toSubmit(View v)
	{
		 tv_oldpwd = old_password.getText().toString();
		 tv_newpwd = new_password.getText().toString();
		 tv_checkpwd =check_password.getText().toString();
		// The confirmation is passed along as well, not compared here.
		updateP.start(tv_oldpwd,tv_newpwd,tv_checkpwd);
		submit.setText("保存");
		submit.setEnabled(true);
	}
	
	

	@Override
	public void success(int what, Object obj)
	{
		// There is no request-id check, so any success leads to exit.
		super.success(what, obj);
		exit();
		XApp.showToast("修改成功请重新登录");
	}
	public void exit(){
		// Sends a UiHandler message built from this constant, then passes null to Configs.login,
		// opens LoginAct and finishes this screen so it is not left below the login screen.
		UiHandler.create(-2147483646).send();
		Configs.login(null);
		startActivity(new Intent(UpdatePwdAct.this,LoginAct.class));
		finish();
	}
}

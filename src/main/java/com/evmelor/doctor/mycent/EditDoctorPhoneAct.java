/*
 * Edits the doctor's mobile number, prefilled from the "phone" extra. Saving starts
 * EditDoctorphoneP, which is created with this activity as its view. The view methods expose the
 * typed text, show or hide a progress dialog, and finish with RESULT_OK, which AboutMeAct handles
 * under request code 100.
 */
package com.evmelor.doctor.mycent;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.GetValue;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.BaseP;
import com.telbelix.mycent.EditDoctorphoneP;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_edit_info_name)
public class EditDoctorPhoneAct extends BaseAct implements EditDoctorphoneP.EditDoctorPhoneV {
	@ViewInject(R.id.text) TextView text;
	@ViewInject(R.id.name) EditText name;
	BaseP<EditDoctorphoneP.EditDoctorPhoneV> mEditeDoctorNameP;
	String phone;
	/**
	 * The set of allowed input characters passed to GetValue.setInputType; it includes the dot as
	 * well as the ten digits.
	 */
	String digits="0123456789.";
	@Override protected void init() {
		setTitle("修改手机号码");//标题
		mEditeDoctorNameP=new EditDoctorphoneP(EditDoctorPhoneAct.this);
		phone=getIntent().getStringExtra("phone");
		// Caps input at 11 characters before the current number is placed in the field.
		GetValue.setMaxLength(name, 11);
		GetValue.setInputType(name, digits);
		name.setText(phone);
	}
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.action_save){
			mEditeDoctorNameP.start();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override public String getValue() {
		return name.getText().toString();
	}
	@Override public void toNext() {
		setResult(RESULT_OK,new Intent());
		finish();
	}
	@Override public void startP() {
		showProgressDialog("请稍等...");
	}
	@Override public void stopP() {
		onDismissDialog();
	}
}

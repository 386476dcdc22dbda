/*
 * Edits the doctor's name. The save menu item starts EditDoctorNameP, which is created with this
 * activity as its view. The view methods here expose the typed name and the passed-in record and
 * show or hide a progress dialog. They also finish with RESULT_OK, which AboutMeAct handles under
 * request code 100.
 */
package com.evmelor.doctor.mycent;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.DoctorInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.BaseP;
import com.telbelix.mycent.EditDoctorNameP;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_edit_doctorname)
public class EditDoctorNameAct extends BaseAct implements EditDoctorNameP.EditDoctorNameV {
	@ViewInject(R.id.text) TextView text;
	@ViewInject(R.id.doc_name) EditText doc_name;
	DoctorInfo doc;
	BaseP<EditDoctorNameP.EditDoctorNameV> mEditeDoctorNameP;

	@Override protected void init() {
		setTitle("修改医生姓名");//标题
		// This is null when AboutMeAct had not loaded the profile yet; the field then starts empty
		// and getdoctor returns null.
		doc= (DoctorInfo) getIntent().getSerializableExtra("doc");
		if(doc!=null) doc_name.setText(doc.doctorName);
		mEditeDoctorNameP=new EditDoctorNameP(EditDoctorNameAct.this);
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
		return doc_name.getText().toString();
	}
	@Override public void toNext() {
		// The result intent carries no data.
		setResult(RESULT_OK,new Intent());
		finish();
	}
	@Override public void startP() {
		showProgressDialog("请稍等...");
	}
	@Override public void stopP() {
		onDismissDialog();
	}
	@Override public DoctorInfo getdoctor() {
		return doc;
	}
}

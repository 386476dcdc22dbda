/*
 * Collects a new patient's details on one form and submits them to the server in a single request.
 * Region, medical-pension status, person category and contact relationship come back from picker
 * screens by request code; each is stored in a field and its label is shown in the form. The
 * birthday comes from a shared Calendar edited by a date dialog. Submit checks the fields in a
 * fixed order and sends nothing until all checks pass. A successful response closes the screen
 * with RESULT_OK.
 */
package com.evmelor.doctor.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.Configs;
import com.bean.AreaBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.life.EditInfoMedicalPensonAct;
import com.evmelor.doctor.user.life.EditLinkAct;
import com.evmelor.doctor.user.life.EditPersonCategoryAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.MD5Utils;
import com.ralvoro.Utils;
import com.ralvoro.XApp;

import java.util.Calendar;

@ContentView(R.layout.act_add_user)
public class AddUserAct extends BaseAct implements DatePickerDialog.OnDateSetListener {
	@ViewInject({ R.id.name, R.id.mobile, R.id.password, R.id.height,
			R.id.weight, R.id.address, R.id.certNo })
	TextView[] tvs = new TextView[7];
	@ViewInject({ R.id.b0, R.id.b1, R.id.b3, R.id.b2 })
	CheckBox[] bCheckBox = new CheckBox[4];
	@ViewInject(R.id.sex)
	CheckBox sex;
	@ViewInject(R.id.b15)
	CheckBox other;
	@ViewInject(R.id.date)
	TextView date;
	@ViewInject({ R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4 })
	TextView[] ns = new TextView[5];

	/**
	 * Holds the birthday. Init moves it back 30 years, the date dialog overwrites it, and submit
	 * formats it.
	 */
	Calendar calendar = Calendar.getInstance();

	XBaseP<Object> submitP;
	AreaBean selectedArea;
	private DatePickerDialog dateDialog;

	String medicalPension;

	String personCategory;
	/**
	 * Defaults to "1" so a relationship is always sent, even if the relationship picker is never
	 * opened.
	 */
	String contactRelationship = "1";

	@Override
	protected void init() {
		setTitle("添加患者");
		submitP = new XBaseP<Object>(this).setShow();

		// The birthday starts 30 years before today, so a field left alone submits a date 30 years
		// back.
		calendar.add(Calendar.YEAR, -30);
		date.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
	}

	@OnClick({ R.id.n0, R.id.submit, R.id.address, R.id.n3, R.id.n4, R.id.date })
	public void onClick(View v) {
		if (v.getId() == R.id.n0) {
			startActivityForResult(
					new Intent(AddUserAct.this, EditLinkAct.class), 113);
		} else if (v.getId() == R.id.submit) {
			final String mobile = tvs[1].getText().toString();
			String name = tvs[0].getText().toString();
			String sex = this.sex.isChecked() ? "1" : "2";

			String birthday = FormatUtils.formatDate("yyyyMMdd", calendar.getTime());
			String height = tvs[3].getText().toString();
			String weight = tvs[4].getText().toString();
			String certNo = tvs[6].getText().toString();
			String ospCode = Configs.getHospitalId();
			String provinceCode = selectedArea != null ? selectedArea
					.getLongCode() : null;

			// Builds a 16-digit 0/1 flag string. Indices 0 to 3 follow bCheckBox, whose order is
			// b0, b1, b3, b2, and index 15 is the "other" box. For example, b0 and other checked
			// give "1000000000000001".
			int[] seq = new int[16];
			StringBuilder sequenceNo = new StringBuilder(16);


			// Only flags that are checked are set; every other slot keeps Java's default of 0.
			for (int i = bCheckBox.length; --i >= 0;) {
				if (bCheckBox[i].isChecked()) {
					seq[i] = 1;
				}
			}
			if (other.isChecked()) {
				seq[15] = 1;
			}
			for (int i = 0; i < 16; sequenceNo.append(seq[i++]));

			// Only the first failing check shows a toast. Mobile, ID number, name, region and
			// medical-pension status are all required before any request is built.
			if (mobile.isEmpty()) {
				XApp.showToast("登录名不能为空");
			} else if (!Utils.isPhoneNo(mobile)) {
				XApp.showToast("手机号码不正确");
			} else if (TextUtils.isEmpty(certNo)) {
				XApp.showToast("身份证不能为空");
			} else if (!Utils.isIDCard(certNo)) {
				XApp.showToast("身份证不正确");
			} else if (name.isEmpty()) {
				XApp.showToast("姓名不能为空");
			} else if (TextUtils.isEmpty(provinceCode)) {
				XApp.showToast("没有选择地区");
			} else if (TextUtils.isEmpty(medicalPension)) {
				XApp.showToast("请选择医养结合人员");
			} else {

				// clear() drops parameters from any earlier attempt before the positional values
				// are laid onto the A008 resource array. The mobile number fills two of those
				// slots.
				submitP.clear().setRes(R.array.A008, mobile, name, sex, birthday, height, weight, mobile, ospCode,
						provinceCode, MD5Utils.md5("123456"), sequenceNo).put("certNo", certNo);

				if (!TextUtils.isEmpty(medicalPension)) {
					submitP.put("isMedicalPension", medicalPension);
				}

				if (!TextUtils.isEmpty(personCategory)) {
					submitP.put("personCategory", personCategory);
				}

				submitP.put("contactRelationship", contactRelationship);
				// Contact name and number are optional and are sent only when non-empty.
				if (!TextUtils.isEmpty(ns[1].getText().toString())) {
					submitP.put("contactName", ns[1].getText().toString());
				}

				if (!TextUtils.isEmpty(ns[2].getText().toString())) {
					submitP.put("contactNumber", ns[2].getText().toString());
				}
				submitP.start();
			}

		} else if (v.getId() == R.id.address) {
			startActivityForResult(new Intent(AddUserAct.this,
					SelectRegionAct.class), 110);
		} else if (v.getId() == R.id.n3) {
			startActivityForResult(new Intent(AddUserAct.this,
					EditPersonCategoryAct.class), 111);
		} else if (v.getId() == R.id.n4) {
			startActivityForResult(new Intent(AddUserAct.this,
					EditInfoMedicalPensonAct.class), 112);
		} else {
			// The dialog is built once, from the calendar's date at the first tap. Later taps
			// reuse the same dialog.
			if (dateDialog == null) {
				dateDialog = new DatePickerDialog(this, this, calendar
						.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
			}
			dateDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs RESULT_OK. A cancelled picker leaves the stored value and its label
		// unchanged.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			AreaBean selected = (AreaBean) data
					.getSerializableExtra("tag");
			selectedArea = selected;
			// tvs[5] is the address view. It shows the region name, while the long code is what
			// gets submitted.
			tvs[5].setText(selected.getRegionName());
		} else if (requestCode == 112 && resultCode == RESULT_OK) {
			String tag = data.getStringExtra("tag");
			String value = data.getStringExtra("value");
			medicalPension = value;
			ns[4].setText(tag);
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			String tag = data.getStringExtra("tag");
			String value = data.getStringExtra("value");
			personCategory = value;
			ns[3].setText(tag);
		} else if (requestCode == 113 && resultCode == RESULT_OK) {
			String tag = data.getStringExtra("tag");
			String value = data.getStringExtra("value");
			contactRelationship = value;
			ns[0].setText(tag);
		}
	}

	@Override
	public void success(int id, Object clazz) {
		super.success(id, clazz);

		// RESULT_OK tells the caller a patient was added.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Updating the shared calendar here is what changes the birthday that submit sends, as
		// yyyyMMdd.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);
		date.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
	}
}

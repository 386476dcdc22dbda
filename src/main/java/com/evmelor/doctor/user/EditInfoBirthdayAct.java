/*
 * Edits one patient field chosen by the inherited key: "birthday" through a date picker, or
 * "regionCode" through SelectRegionAct. The text shown in birthday holds the working value.
 * getValue either converts that text or returns the area id stored on the PatientInfo passed in as
 * "value".
 */
package com.evmelor.doctor.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bean.AreaBean;
import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.life.EditPatientBaseAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.FormatUtils;

import java.util.Calendar;

@ContentView(R.layout.act_editdata)
public class EditInfoBirthdayAct extends EditPatientBaseAct implements DatePickerDialog.OnDateSetListener
{
	PatientInfo value;
	@ViewInject(R.id.textview)
	TextView textview;
	@ViewInject(R.id.birthday)
	TextView birthday;

	Calendar calendar;
	DatePickerDialog dialog;
	AreaBean area;

	@Override
	protected void init()
	{
		super.init();
		setTitle(tag);
		value=(PatientInfo) getIntent().getSerializableExtra("value");
		textview.setText(tag);
		birthday.setHint(hit);
		if ("birthday".equals(key))
		{
			birthday.setText(value.toBirthday());
		}
		else if("regionCode".equals(key)){
			birthday.setText(value.getRegionName());
		}
		calendar=Calendar.getInstance();
		// Seeded from the current birthday in both modes, so the date picker opens on the stored
		// date.
		calendar.setTime(FormatUtils.parse("yyyy-MM-dd", value.toBirthday()));
	}

	@OnClick({
				R.id.birthday
	})
	public void onClick(View v)
	{
		if ("birthday".equals(key))
		{
			// Built once and then reused; its starting date comes from calendar at the first
			// click.
			if (dialog == null)
				dialog=new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
		else if ("regionCode".equals(key))
		{
			Intent i=new Intent(this, SelectRegionAct.class);
			startActivityForResult(i, 110);
		}
	}

	@Override
	public String getValue()
	{
		if ("birthday".equals(key))
		{

			// Converts the shown date to the compact form, for example "1980-03-07" becomes
			// "19800307".
			return FormatUtils.formatDate("yyyy-MM-dd", "yyyyMMdd", birthday.getText().toString());
		}
		return value.getAreaId();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		calendar.set(Calendar.YEAR, year);
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		String value= FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime());
		birthday.setText(value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 110 && resultCode == RESULT_OK)
		{
			area=(AreaBean) data.getSerializableExtra("tag");
			birthday.setText(area.getRegionName());
			// The region's long code is stored on the patient object, and getValue returns it in
			// region mode.
			value.setAreaId(area.getLongCode());
		}

	}

	@Override
	public PatientInfo getperson()
	{
		
		return value;
	}
}

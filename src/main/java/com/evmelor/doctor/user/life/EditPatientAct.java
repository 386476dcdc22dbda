/*
 * Edits the real name, height or weight of a PatientInfo as text, picked by the key extra. height
 * and weight allow five characters of digits and a decimal point, while realName has no limit. A
 * missing value extra yields an empty PatientInfo.
 */
package com.evmelor.doctor.user.life;

import android.widget.EditText;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EditPatientAct extends EditPatientBaseAct {
	@ViewInject(R.id.name) EditText name;
	@ViewInject(R.id.text) TextView text;
	PatientInfo value;
	String digits="0123456789.";
	@Override
	protected void init() {	
		// Runs first because tag, hit and key, used below, are not declared here and come from the
		// base class.
		super.init();
        text.setText(tag);
		name.setHint(hit);
		value=(PatientInfo)getIntent().getSerializableExtra("value");
		if (value==null){
			value=new PatientInfo();
		}
		if("realName".equals(key)){
			name.setText(value.getRealName());
		}else if(("height").equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setText(value.getHeight());
		}else if(("weight").equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setText(value.getWeight());
		}
	   
	}
	
	@Override
	public String getValue() {
		return name.getText().toString();
	}

	@Override
	public PatientInfo getperson() {
		return value;
	}
}

/*
 * Edits one numeric field of a PersonLifeBean as free text. init picks the field from the key
 * extra and setValue copies its current string into the box. getValue returns whatever the box
 * holds, and getperson returns the record unchanged. Each of the eight listed keys limits input to
 * three digits through GetValue and a number keyboard; any other key leaves the box unrestricted.
 */
package com.evmelor.doctor.user.life;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_edit_info_name)
public class EditHealthAccountNoteAct extends EditHealthAccountBaseAct {
	@ViewInject(R.id.text)
    TextView text;
	@ViewInject(R.id.name) 
	EditText eidtnote;
	/**
	 * These hide the base fields of the same names; both sets are filled from the same extras, so
	 * getKey in the base returns the same key.
	 */
	String tag;
	String key;
	String hit;
	String value;
	PersonLifeBean personvalue; 
	String digits="0123456789";
	@Override
	protected void init() {	
		super.init();
		Bundle bundle=getIntent().getExtras();
		tag=bundle.getString("tag");
		key=bundle.getString("key");
		hit=bundle.getString("hit");
		personvalue=(PersonLifeBean)bundle.getSerializable("value");
		setTitle(tag);
        text.setText(tag);
		eidtnote.setHint(hit);
		// key is already assigned above, which setValue relies on; its text argument is not used.
		setValue(key);

		if ("startDrinkAge".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if("dailyDrinkAmt".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);

		}else if("stopDrinkAge".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}else if("dailySmokeAmt".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}else if("startSmokeAge".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}else if("stopSmokeAge".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}else if("exerciseDurationMins".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}else if("exerciseMonths".equals(key)){
			GetValue.setMaxLength(eidtnote,3);
			GetValue.setInputType(eidtnote, digits);
			eidtnote.setInputType(InputType.TYPE_CLASS_NUMBER);


		}		
	}
	
	public void setValue(String text){
		if ("startDrinkAge".equals(key)){
			value=personvalue.startDrinkAge;
		}else if("dailyDrinkAmt".equals(key)){
			value=personvalue.dailyDrinkAmt;
		}else if("stopDrinkAge".equals(key)){
			value=personvalue.stopDrinkAge;
		}else if("dailySmokeAmt".equals(key)){
			value=personvalue.dailySmokeAmt;
		}else if("startSmokeAge".equals(key)){
			value=personvalue.startSmokeAge;
		}else if("stopSmokeAge".equals(key)){
			value=personvalue.stopSmokeAge;
		}else if("exerciseDurationMins".equals(key)){
			value=personvalue.exerciseDurationMins;
		}else if("exerciseMonths".equals(key)){
			value=personvalue.exerciseMonths;
		}
		// A stored "0" is treated as empty and the hint shows instead. For example, dailySmokeAmt
		// "0" leaves the box blank, and saving without typing then returns an empty string rather
		// than "0".
		if (!"0".equals(value))
		    eidtnote.setText(value);
		
	}
	
	@Override
	public String getValue() {
		// Only the text is returned; the matching field in personvalue is not updated here.
		return eidtnote.getText().toString();
	}

	@Override
	public PersonLifeBean getperson() {
		return personvalue;
	}
}

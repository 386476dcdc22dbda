/*
 * Edits one numeric body measurement of a UserInfo as text, chosen by the key extra. age allows
 * three characters, and height, weight, waistline, hip and bmi allow five, taken from digits and a
 * decimal point. getValue returns the box text and getperson returns the record, which is created
 * empty when no value extra was sent.
 */
package com.evmelor.doctor.user.life;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.FormatUtils;

@ContentView(R.layout.act_edit_info_name)
public class EditInfoEditTextAct extends EditInfoBaseAct {
	@ViewInject(R.id.name)
	EditText name;
	@ViewInject(R.id.text)
	TextView text;
	/**
	 * Hides the base class's String value field with the UserInfo object.
	 */
	UserInfo value; 
	String digits="0123456789.";
	@Override
	protected void init() {	
		super.init();
        text.setText(tag);
		name.setHint(hit);
		value=(UserInfo)getIntent().getSerializableExtra("value");
		if (value==null){
			value=new UserInfo();
		}
		if("age".equals(key)){
			GetValue.setMaxLength(name,3);
			GetValue.setInputType(name, digits);
			name.setText(value.age);
		}else if("height".equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setInputType(InputType.TYPE_CLASS_PHONE);
			if (value.height!=null && !("".equals(value.height))){
			if(FormatUtils.toDouble(value.height, -1)>=0)
				name.setText(value.height);
			else
				name.setHint("未填");
			}else{
				name.setHint("未填");
			}
			
		}else if("weight".equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setInputType(InputType.TYPE_CLASS_PHONE);
			if (value.weight!=null && !("".equals(value.weight))){
				double num=FormatUtils.toDouble(value.weight, -1);
				System.out.println(num+"----++++");
				// Weight is shown as a plain number, e.g. "60.5". getValue returns the
				// box text as is; the placeholder is a hint and is not returned.
				if(num>=0)
					name.setText(value.weight);
				else
					name.setHint("未填");
				}else{
					name.setHint("未填");
				}	
			System.out.println(value.weight);
			
		}else if("waistline".equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			// waistline, hip and bmi are shown without the non-negative check used for height and
			// weight.
			name.setText(value.waistline);
		}else if("hip".equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setText(value.hip);
		}else if("bmi".equals(key)){
			GetValue.setMaxLength(name,5);
			GetValue.setInputType(name, digits);
			name.setText(value.bmi);
		}
	
	}
	@Override
	public String getValue() {
		return name.getText().toString();
	}

	@Override
	public UserInfo getperson() {
		return value;
	}
}

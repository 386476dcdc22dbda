/*
 * Edits the sex field with two radio buttons, rb1 meaning "1" and rb2 meaning "2", starting from
 * the UserInfo passed as the value extra.
 */
package com.evmelor.doctor.user.life;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_editinfo_sex)
public class EditInfoCheckAct extends EditInfoBaseAct implements OnCheckedChangeListener{
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.text1)
	TextView text1;

	String index;
	UserInfo user;
	@Override
	protected void init() {
		super.init();

		user=(UserInfo) getIntent().getSerializableExtra("value");
		// Attached before the initial check, so a matching sex already sets index through
		// onCheckedChanged. A sex other than "1" or "2" leaves index null until the user taps a
		// button.
		rg.setOnCheckedChangeListener(this);
        text1.setText(tag);
		key=getIntent().getStringExtra("key");
		if ("1".equals(user.sex)){
			rb1.setChecked(true);
		}else if ("2".equals(user.sex)){
			rb2.setChecked(true);
		}
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			index="1";
			break;
		case R.id.rb2:
			index="2";
			break;
		}	
	}
	

	@Override
	public String getValue() {	
		return index;
	}

	@Override
	public UserInfo getperson() {
		System.out.println(user+"$$$$$$");
		return user;	
	}
		
}

package com.evmelor.doctor.user.life;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 患者性别: rb1 男 "1", rb2 女 "2"
 */
@ContentView(R.layout.act_editinfo_sex)
public class EditPatientCheckAct extends EditPatientBaseAct implements OnCheckedChangeListener {
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.text1)
	TextView text1;

	String index;
	PatientInfo value;

	@Override
	protected void init() {
		super.init();
		setTitle("性别");
		value = (PatientInfo) getIntent().getSerializableExtra("value");
		if (value == null)
			value = new PatientInfo();
		rg.setOnCheckedChangeListener(this);
		text1.setText("性别");
		if ("1".equals(value.getSex())) {
			rb1.setChecked(true);
		} else if ("2".equals(value.getSex())) {
			rb2.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb1) {
			index = "1";
		} else if (checkedId == R.id.rb2) {
			index = "2";
		}
	}

	@Override
	public String getValue() {
		return index;
	}

	@Override
	public PatientInfo getperson() {
		return value;
	}
}

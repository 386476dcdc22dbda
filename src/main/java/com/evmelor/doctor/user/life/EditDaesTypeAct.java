package com.evmelor.doctor.user.life;

import android.widget.CheckBox;

import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 慢病类型: 16 位标志, 第 0-3 位为高血压、心脏病、脑卒中、糖尿病, 第 15 位为其他 (同 AddUserAct)。
 * 其余位保持原值。
 */
@ContentView(R.layout.act_edit_daestype)
public class EditDaesTypeAct extends EditPatientBaseAct {
	@ViewInject({ R.id.b0, R.id.b1, R.id.b3, R.id.b2 })
	CheckBox[] bCheckBox = new CheckBox[4];
	@ViewInject(R.id.b15)
	CheckBox other;

	PatientInfo value;
	char[] flags;

	@Override
	protected void init() {
		super.init();
		setTitle(tag);
		value = (PatientInfo) getIntent().getSerializableExtra("value");
		if (value == null)
			value = new PatientInfo();
		String type = value.getDiseaseType();
		flags = "0000000000000000".toCharArray();
		if (type != null)
			type.getChars(0, Math.min(16, type.length()), flags, 0);
		for (int i = bCheckBox.length; --i >= 0;)
			bCheckBox[i].setChecked(flags[i] == '1');
		other.setChecked(flags[15] == '1');
	}

	@Override
	public String getValue() {
		for (int i = bCheckBox.length; --i >= 0;)
			flags[i] = bCheckBox[i].isChecked() ? '1' : '0';
		flags[15] = other.isChecked() ? '1' : '0';
		return new String(flags);
	}

	@Override
	public PatientInfo getperson() {
		return value;
	}
}

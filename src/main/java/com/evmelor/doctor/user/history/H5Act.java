package com.evmelor.doctor.user.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.H5Bean;
import com.evmelor.doctor.R;
import com.ralvoro.XApp;

/**
 * 家族史: 家属关系 (GetValue.Data) 和其所患疾病 (familyDiseases 标志串, 第 i 位对应 GetValue.diseases[i],
 * 第 0 位为"无"); 选"其他"时填写疾病名称。
 */
public class H5Act extends HBaseAct<H5Bean> {
	@Override
	protected String id() {
		return "H5";
	}

	@Override
	protected String title() {
		return "家族史";
	}

	@Override
	protected Class<H5Bean> clazz() {
		return H5Bean.class;
	}

	@Override
	protected String text(H5Bean t) {
		return t.rel() + "  " + (t.familyDiseases == null ? "" : t.name());
	}

	@Override
	protected void bind(View form, H5Bean t, boolean isAdd) {
		spinner(form, GetValue.Data, t.patientRelCode, isAdd);
		ViewGroup checks = form.findViewById(R.id.checks);
		checks.setVisibility(View.VISIBLE);
		for (int i = 1; i < GetValue.diseases.length; i++) {
			CheckBox cb = new CheckBox(form.getContext());
			cb.setText(GetValue.diseases[i]);
			cb.setChecked(t.familyDiseases != null && t.familyDiseases.length() > i && t.familyDiseases.charAt(i) == '1');
			checks.addView(cb);
		}
		input(form, R.id.text1, "其他疾病名称", t.otherDiseaseName);
	}

	@Override
	protected boolean read(View form, H5Bean t) {
		ViewGroup checks = form.findViewById(R.id.checks);
		StringBuilder sb = new StringBuilder("0");
		for (int i = 0; i < checks.getChildCount(); i++)
			sb.append(((CheckBox) checks.getChildAt(i)).isChecked() ? '1' : '0');
		if (sb.indexOf("1") < 0)
			sb.setCharAt(0, '1');
		String other = ((TextView) form.findViewById(R.id.text1)).getText().toString().trim();
		if (sb.charAt(sb.length() - 1) == '1' && other.isEmpty()) {
			XApp.showToast("请输入其他疾病名称");
			return false;
		}
		t.familyDiseases = sb.toString();
		t.otherDiseaseName = other;
		t.patientRelCode = spinnerCode(form, GetValue.Data);
		return true;
	}
}

package com.evmelor.doctor.user.history;

import android.view.View;

import com.bean.GetValue;
import com.bean.H1Bean;

/**
 * 既往疾病史: 编码取自 GetValue.Data1, 加日期
 */
public class H1Act extends HBaseAct<H1Bean> {
	@Override
	protected String id() {
		return "H1";
	}

	@Override
	protected String title() {
		return "既往疾病史";
	}

	@Override
	protected Class<H1Bean> clazz() {
		return H1Bean.class;
	}

	@Override
	protected String text(H1Bean t) {
		return t.name() + "  " + (t.date == null ? "" : t.date);
	}

	@Override
	protected void bind(View form, H1Bean t, boolean isAdd) {
		spinner(form, GetValue.Data1, t.code, isAdd);
		date(form, t.date);
	}

	@Override
	protected boolean read(View form, H1Bean t) {
		t.code = spinnerCode(form, GetValue.Data1);
		t.date = dateText(form);
		return true;
	}
}

package com.evmelor.doctor.user.history;

import android.view.View;

import com.bean.GetValue;
import com.bean.H0Bean;

/**
 * 过敏史: 编码取自 GetValue.Data0, 加日期
 */
public class H0Act extends HBaseAct<H0Bean> {
	@Override
	protected String id() {
		return "H0";
	}

	@Override
	protected String title() {
		return "过敏史";
	}

	@Override
	protected Class<H0Bean> clazz() {
		return H0Bean.class;
	}

	@Override
	protected String text(H0Bean t) {
		return t.name() + "  " + (t.date == null ? "" : t.date);
	}

	@Override
	protected void bind(View form, H0Bean t, boolean isAdd) {
		spinner(form, GetValue.Data0, t.code, isAdd);
		date(form, t.date);
	}

	@Override
	protected boolean read(View form, H0Bean t) {
		t.code = spinnerCode(form, GetValue.Data0);
		t.date = dateText(form);
		return true;
	}
}

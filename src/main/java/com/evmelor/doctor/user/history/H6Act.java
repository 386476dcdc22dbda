package com.evmelor.doctor.user.history;

import android.view.View;

import com.bean.GetValue;
import com.bean.H6Bean;

/**
 * 残疾情况: 编码取自 GetValue.Data6, 加日期
 */
public class H6Act extends HBaseAct<H6Bean> {
	@Override
	protected String id() {
		return "H6";
	}

	@Override
	protected String title() {
		return "残疾情况";
	}

	@Override
	protected Class<H6Bean> clazz() {
		return H6Bean.class;
	}

	@Override
	protected String text(H6Bean t) {
		return t.name() + "  " + (t.date == null ? "" : t.date);
	}

	@Override
	protected void bind(View form, H6Bean t, boolean isAdd) {
		spinner(form, GetValue.Data6, t.code, isAdd);
		date(form, t.date);
	}

	@Override
	protected boolean read(View form, H6Bean t) {
		t.code = spinnerCode(form, GetValue.Data6);
		t.date = dateText(form);
		return true;
	}
}

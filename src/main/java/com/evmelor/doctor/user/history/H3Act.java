package com.evmelor.doctor.user.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bean.H3Bean;
import com.evmelor.doctor.R;
import com.ralvoro.XApp;

/**
 * 外伤史: 外伤名称、日期; code 是服务器给的记录编号
 */
public class H3Act extends HBaseAct<H3Bean> {
	@Override
	protected String id() {
		return "H3";
	}

	@Override
	protected String title() {
		return "外伤史";
	}

	@Override
	protected Class<H3Bean> clazz() {
		return H3Bean.class;
	}

	@Override
	protected String text(H3Bean t) {
		return t.traumaName + "  " + (t.date == null ? "" : t.date);
	}

	@Override
	protected void bind(View form, H3Bean t, boolean isAdd) {
		input(form, R.id.text1, "外伤名称", t.traumaName);
		date(form, t.date);
	}

	@Override
	protected boolean read(View form, H3Bean t) {
		String name = ((TextView) form.findViewById(R.id.text1)).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			XApp.showToast("请输入外伤名称");
			return false;
		}
		t.traumaName = name;
		t.date = dateText(form);
		return true;
	}
}
